package model.validator.rules;

import java.util.List;

import model.ZephyrDesc;
import model.validator.ValidatorMessage;

/**
 * Rules such as ApiRule and TypedefRule keep state gathered in pass 1 for pass 2. Every node
 * should therefore get pass 1 before any node gets pass 2.
 */
public interface Rule {
	/**
	 * Performs checks on a given Zephyr Description Node.
	 * 
	 * @param list The list of Validator Messages to which error messages will be inserted
	 * @param desc The zephyr description element being checked
	 * @param pass Which check pass this rule is being given, since some rules can't be
	 * checked until a second or third pass.
	 */
	public void check(List<ValidatorMessage> list, ZephyrDesc desc, int pass);
}
