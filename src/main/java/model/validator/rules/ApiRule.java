package model.validator.rules;

import static model.ZephyrKeyword.*;
import static model.validator.MessageType.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.ZephyrDesc;
import model.ZephyrKeyword;
import model.validator.ErrorMessage;
import model.validator.MessageType;
import model.validator.ValidatorMessage;

/**
 * An API Rule is a rule that checks the well-formedness of an API definition.
 */
public class ApiRule extends AbstractRule implements Rule {

	/** Contains all elements that have had API keywords */
	private Map<String, ZephyrDesc> apis = new HashMap<>();
	
	/** Used when an error is found with an API element, so multiple elements 
	 * don't duplicate the error message */
	private List<String> checkedIters = new ArrayList<>();
	
	/** A pattern for identifying iterable sets */
	private static Pattern p = Pattern.compile("(.+)(-iter-start|-iter-next|-iter-end)$");
	
	/** Valid status values */
	private Set<String> validStatii = new HashSet<>();
	
	/**
	 * Status values must match one of these exactly. Matching is case-sensitive and the value is
	 * not trimmed.
	 */
	public ApiRule() {
		validStatii.add("supported");
		validStatii.add("unsupported");
		validStatii.add("public");
	}
	
	/**
	 * Pass 1 records every API by its trimmed value, so pass 2 can check iterator siblings
	 * regardless of the order they were declared in.
	 */
	public void check(List<ValidatorMessage> list, ZephyrDesc desc, int pass) {
		if (desc.getKeyword() != ZephyrKeyword.API) {
			return;
		}
		if (pass == 1) {
			apis.put(desc.getValue().trim(), desc);
		}
		if (pass == 2) {
			// The trimmed name is used for every message and name check below.
			String value = desc.getValue().trim();
			List<ZephyrDesc> childs = desc.getChildren(STATUS);
			if (childs.size() < 1) {
				list.add(new ErrorMessage(desc, MISSING_STATUS, value));
			} else if (childs.size() > 1) {
				list.add(new ErrorMessage(desc, MULTIPLE_STATUS, value));
			} else {
				ZephyrDesc status = childs.get(0);
				if (!validStatii.contains(status.getValue())){
					list.add(new ErrorMessage(status, MessageType.UNKNOWN_STATUS, status.getValue()));
				}
			}
			Set<String> inputs = new HashSet<>();
			// A repeated input is reported each time it recurs, and its type is still checked.
			for (ZephyrDesc e : desc.getChildren(INPUT)) {
				if (inputs.contains(e.getValue())) {
					list.add(new ErrorMessage(e, DUPLICATE_INPUT, e.getValue(), value));
				} else {
					inputs.add(e.getValue());
				}
				List<ZephyrDesc> types = e.getChildren(TYPE);
				if (types.size() == 0) {
					list.add(new ErrorMessage(e, MISSING_TYPE, e.getValue()));
				} else if (types.size() > 1) {
					list.add(new ErrorMessage(e, MULTIPLE_TYPES, e.getValue()));
				} else if (types.get(0).getValue().equals("integer")) {
					checkParam(e, list);
				}
			}
			Set<String> outputs = new HashSet<>();
			for (ZephyrDesc e : desc.getChildren(OUTPUT)) {
				if (outputs.contains(e.getValue())) {
					list.add(new ErrorMessage(e, DUPLICATE_OUTPUT, e.getValue(), value));
				} else {
					outputs.add(e.getValue());
				}
				List<ZephyrDesc> types = e.getChildren(TYPE);
				if (types.size() == 0) {
					list.add(new ErrorMessage(e, MISSING_TYPE, e.getValue()));
				} else if (types.size() > 1) {
					list.add(new ErrorMessage(e, MULTIPLE_TYPES, e.getValue()));
				} else if (types.get(0).getValue().equals("integer")) {
					checkParam(e, list);
				}
			}
			if (desc.getChildren(DESC).size() == 0) {
				list.add(new ErrorMessage(desc, MISSING_DESC, value));
			}
			if (desc.getChildren(NAMESPACE).size() > 1) {
				list.add(new ErrorMessage(desc, MULTIPLE_NAMESPACES, value));
			}
			if (desc.getChildren(NAMESPACE).size() < 1) {
				list.add(new ErrorMessage(desc, MISSING_NAMESPACE, value));
			}
			// Any character other than lowercase letters, digits or hyphens fails, e.g.
			// "volume-get_info" fails on the underscore.
			if (value.matches(".*[^a-z\\d-]+.*")) {
				list.add(new ErrorMessage(desc, INVALID_API_NAME, value));
			}
			
			// An API named "...-iter" needs a tag input. One named "...-iter-next" also needs a
			// records output.
			if (value.endsWith("-iter")) {
				checkForTagInput(list, desc, value);
			}
			if (value.endsWith("-iter-next")) {
				checkForRecordsOutput(list, desc, value);
			}
			ZephyrDesc parent = desc.getParent();
			if (parent == null) {
				list.add(new ErrorMessage(desc, MISSING_CATEGORY, value));
			} else if (!value.matches("("+parent.getValue()+").+")) {
				list.add(new ErrorMessage(desc, API_CATEGORY_MISMATCH, value, parent.getValue()));
			}

			
			// For "volume-iter-next", group(1) is "volume". Next and end calls need a tag input as
			// well.
			Matcher m = p.matcher(value);
			if (m.matches()) {
				String group = m.group(1);
				if (value.matches("(.*)(-iter-next|-iter-end)$")) {
					checkForTagInput(list, desc, value);
				}
				// Each group's missing-member errors are reported once, on whichever member is
				// checked first in pass 2.
				if (!checkedIters.contains(group)) {
					if (!apis.containsKey(group+"-iter-start")) {
						list.add(new ErrorMessage(desc, MISSING_ITER_START, value, group));
					}
					if (!apis.containsKey(group+"-iter-next")) {
						list.add(new ErrorMessage(desc, MISSING_ITER_NEXT, value, group));
					}
					if (!apis.containsKey(group+"-iter-end")) {
						list.add(new ErrorMessage(desc, MISSING_ITER_END, value, group));
					}
					checkedIters.add(group);
				}
			}
		}
	}

	/**
	 * Iterable apis need to check for the presence of the tag input field, as it indicates
	 * the end of the list.  If not present, an error will be reported.
	 * 
	 * @param list The list of messages where the error will be added
	 * @param desc The api element being checked for the tag element
	 * @param value The value of the api element
	 */
	private void checkForTagInput(List<ValidatorMessage> list, ZephyrDesc desc,
			String value) {
		// No inputs and no "tag" input produce the same message.
		List<ZephyrDesc> inputs = desc.getChildren(INPUT);
		if (inputs.size() == 0) {
			list.add(new ErrorMessage(desc, MISSING_TAG_ELEMENT));
		} else {
			boolean found = false;
			for (ZephyrDesc input : inputs) {
				if (input.getValue().equals("tag")) {
					found = true;
				}
			}
			if (!found) {
				list.add(new ErrorMessage(desc, MISSING_TAG_ELEMENT));
			}
		}
	}

	/**
	 * Iterable "next" apis need to check for the presence of the records element
	 * in their output, as it indicates the items in the set.  If not present, an 
	 * error will be reported.
	 * 
	 * @param list The list of messages where the error will be added
	 * @param desc The api element being checked for the records element
	 * @param value The value of the api element
	 */
	private void checkForRecordsOutput(List<ValidatorMessage> list, ZephyrDesc desc,
			String value) {
		// The output must be named exactly "records".
		List<ZephyrDesc> outputs = desc.getChildren(OUTPUT);
		boolean found = false;
		for (ZephyrDesc export : outputs) {
			if (export.getValue().equals("records")) {
				found = true;
				break;
			}
		}
		if (!found) {
			list.add(new ErrorMessage(desc, MISSING_RECORDS_ELEMENT));
		}
	}

}
