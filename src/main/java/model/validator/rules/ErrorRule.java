/*
 * Records errno and errdef nodes by value on pass 1, then on pass 2 looks up each errno value
 * among the recorded errdefs. An errno with a repeated value simply replaces the earlier entry.
 */
package model.validator.rules;

import static model.ZephyrKeyword.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ZephyrDesc;
import model.validator.MessageType;
import model.validator.ValidatorMessage;

public class ErrorRule implements Rule {

	private Map<String, ZephyrDesc> errDefs = new HashMap<>();
	private Map<String, ZephyrDesc> errNos = new HashMap<>();
	
	@Override
	public void check(List<ValidatorMessage> list, ZephyrDesc desc, int pass) {
		if (desc.getKeyword() != ERRNO &&
				desc.getKeyword() != ERRDEF) {
			return;
		}
		if (pass == 1) {
			if (desc.getKeyword() == ERRNO) {
				errNos.put(desc.getValue(), desc);
			} 
			if (desc.getKeyword() == ERRDEF) {
				// The first errdef with a given value stays in the map; each later one only adds a
				// duplicate message.
				if (errDefs.containsKey(desc.getValue())) {
					list.add(new ValidatorMessage(desc, MessageType.DUPLICATE_ERRDEF, desc.getValue()));
				} else {
					errDefs.put(desc.getValue(), desc);
				}
			}
		}
		if (pass == 2) {
			if (desc.getKeyword() == ERRNO) {
				if (!errDefs.containsKey(desc.getValue())) {
				}
			} 
		}
	}
}
