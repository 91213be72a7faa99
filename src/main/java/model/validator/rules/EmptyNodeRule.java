/*
 * Reports a missing-value error for each node whose keyword is one of a fixed set of value-bearing
 * keywords and whose value is null or only whitespace. It runs only on pass 1 or lower, since no
 * other nodes are needed.
 */
package model.validator.rules;

import static model.ZephyrKeyword.*;
import static model.validator.MessageType.*;

import java.util.List;

import model.ZephyrDesc;
import model.validator.ErrorMessage;
import model.validator.ValidatorMessage;

public class EmptyNodeRule implements Rule {
	
	@Override
	public void check(List<ValidatorMessage> list, ZephyrDesc desc, int pass) {
		if (pass > 1) {
			return;
		}
		if (desc.getKeyword() == SYNOPSIS ||
				desc.getKeyword() == DESC ||
				desc.getKeyword() == DISCUSSION ||
				desc.getKeyword() == API ||
				desc.getKeyword() == ATTRIBUTE ||
				desc.getKeyword() == CATEGORY ||
				desc.getKeyword() == DOMAIN ||
				desc.getKeyword() == ELEMENT ||
				desc.getKeyword() == FAMILY ||
				desc.getKeyword() == LICENSE ||
				desc.getKeyword() == NAMESPACE ||
				desc.getKeyword() == STATUS ||
				desc.getKeyword() == VALUES ||
				desc.getKeyword() == ERRNO ||
				desc.getKeyword() == ERRDEF ||
				desc.getKeyword() == TEST) {
			// The null test comes first so trim() is never called on null; a value made only of
			// spaces counts as missing.
			if (desc.getValue() == null || desc.getValue().trim().equals("")) {
				// The message quotes the keyword's string form, lowercased.
				list.add(new ErrorMessage(desc, MISSING_REQUIRED_VALUE, desc.getKeyword().toString().toLowerCase()));
			}
		}
	}
}
