/*
 * Lays out the four added-APIs tree buttons in one row of equal-width cells, in the order
 * generate, move up, move down, delete.
 */
package galrerel.addedapisworkflows.addedapis;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class AddedApisButtonPanel extends JPanel{
	private static final long serialVersionUID = 7618884929206375302L;
	/**
	 * These fields are static, so each new panel overwrites the references held for the previous
	 * one.
	 */
	private static AddedApisGenerateButton generateButton;
	private static AddedApisMoveUpButton moveUpButton;
	private static AddedApisMoveDownButton moveDownButton;
	private static AddedApisDeleteButton deleteButton;
		
	public AddedApisButtonPanel(){
		super();
		setLayout(new GridLayout(1,4));		
		
		generateButton = new AddedApisGenerateButton();
		add(generateButton);
		
		moveUpButton = new AddedApisMoveUpButton();
		add(moveUpButton);
		
		moveDownButton = new AddedApisMoveDownButton();
		add(moveDownButton);
		
		deleteButton = new AddedApisDeleteButton();
		add(deleteButton);
	}

}
