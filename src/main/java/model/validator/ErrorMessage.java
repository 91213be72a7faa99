/*
 * Marks a validator message as an error, adding no state or behaviour.
 */
package model.validator;

import model.ZephyrDesc;

public class ErrorMessage extends ValidatorMessage {

	public ErrorMessage(ZephyrDesc node, MessageType type, Object... args) {
		super(node, type, args);
	}
}
