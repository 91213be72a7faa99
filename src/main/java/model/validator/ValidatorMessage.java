/*
 * Holds one validator finding: the node it concerns, its kind and the arguments for its pattern.
 */
package model.validator;

import java.text.MessageFormat;

import model.ZephyrDesc;

public class ValidatorMessage {

	ZephyrDesc node;
	MessageType type;
	Object[] args;

	public ValidatorMessage(ZephyrDesc node, MessageType type, Object... args) {
		this.node = node;
		this.type = type;
		this.args = args;
	}

	public ZephyrDesc getNode() {
		return node;
	}

	/**
	 * Rendered on each call from type.fmt and args, not stored.
	 */
	public String getMsg() {
		return MessageFormat.format(type.fmt, args);
	}

	public MessageType getType() {
		return type;
	}

	public String getTypeName() {
		return type.name();
	}

}
