/*
 * Runs every validation rule on every node of a description tree in two passes, telling each rule
 * the pass number, and gathers all findings in one list.
 */
package model.validator;

import java.util.ArrayList;
import java.util.List;

import model.Visitor;
import model.ZephyrDesc;
import model.validator.rules.ApiRule;
import model.validator.rules.EmptyNodeRule;
import model.validator.rules.ErrorRule;
import model.validator.rules.FamilyRule;
import model.validator.rules.Rule;
import model.validator.rules.TypedefRule;

public class CoreValidator {

	private static final int PASS_COUNT = 2;

	public List<ValidatorMessage> check(final ZephyrDesc root) {
		// Rules are created per call, so any state they keep spans both passes of this check but
		// no later call.
		final Rule[] rules = {
				new EmptyNodeRule(),
				new TypedefRule(),
				new ApiRule(),
				new FamilyRule(),
				new ErrorRule(),
		};
		final List<ValidatorMessage> msgs = new ArrayList<ValidatorMessage>();
		// A one-element array lets the anonymous visitor read the pass counter as it changes.
		final int[] pass = { 1 };
		while (pass[0] <= PASS_COUNT) {
			root.visit(new Visitor() {
					
				@Override
				public void visit(final ZephyrDesc node, int indent) {
					for (Rule rule : rules) {
						rule.check(msgs, node, pass[0]);
					}
				}
			});
			pass[0]++;
		}
		return msgs;
	}


}
