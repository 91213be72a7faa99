/*
 * On pass 1, checks that every comma-separated entry in a family node's value is one of four known
 * family names.
 */
package model.validator.rules;

import static model.ZephyrKeyword.*;
import static model.validator.MessageType.*;

import java.util.ArrayList;
import java.util.List;

import model.ZephyrDesc;
import model.validator.ErrorMessage;
import model.validator.ValidatorMessage;

public class FamilyRule implements Rule {

	private List<String>validFamilies = new ArrayList<>();
	
	public FamilyRule() {
		validFamilies.add("ontap-c");
		validFamilies.add("ontap-d");
		validFamilies.add("ontap-cluster");
		validFamilies.add("vfiler");
	}

	@Override
	public void check(List<ValidatorMessage> list, ZephyrDesc desc, int pass) {
		if (desc.getKeyword() != FAMILY || pass > 1) {
			return;
		}
		String families = desc.getValue();
		// Entries are not trimmed, so "ontap-c, vfiler" fails on " vfiler". Each bad entry adds
		// its own message quoting the whole value, so "x,y" yields two identical messages.
		for (String family : families.split(",")) {
			if (!validFamilies.contains(family)) {
				list.add(new ErrorMessage(desc, UNKNOWN_FAMILY, desc.getValue()));
			}
		}
	}
}
