package model.validator.rules;

import static model.ZephyrKeyword.*;
import static model.validator.MessageType.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.ZephyrDesc;
import model.ZephyrKeyword;
import model.validator.ErrorMessage;
import model.validator.ValidatorMessage;

/**
 * Base for rules that validate integer fields. It holds the shared range patterns and checkParam,
 * which needs a well-formed range either in a description or under the field's single type.
 */
public class AbstractRule {
	
	/** Matches the range within a description element's value */
	static final Pattern DESC_RANGE_PATTERN = Pattern.compile("Range\\s*:\\s*(\\[[^\\]]+\\])");
	/** Matches a well formed range for zephyr.  Can optionally be surrounded by [] brackets.*/
	static final Pattern PARSE_RANGE_PATTERN = Pattern.compile("(?:^|\\[)(\\-?(?:\\d+|2\\^\\d+(?:-1)?))\\s*(?:-|\\.\\.)\\s*(\\-?(?:\\d+|2\\^\\d+(?:-1)?))(?:\\]|$)");
	/** Matches components of a range.  Either a literal  number, or an exponent
	 * of 2 literal (with optional -1) */
	static final Pattern PARSE_RANGE_ARG = Pattern.compile("(-?\\d+)|(-)?2\\^(\\d+)(-1)?");
	/** Group of PARSE_RANGE_ARG where the actual literal integer appears */
	static final int PARSE_RANGE_LITERAL_GROUP = 1;
	/** Group of PARSE_RANGE_ARG where the negation symbol appears, if present */
	static final int PARSE_RANGE_EXP_NEGATE_GROUP = 2;
	/** Group of PARSE_RANGE_ARG where the exponent of 2 appears */
	static final int PARSE_RANGE_EXP_GROUP = 3;
	/** Group of PARSE_RANGE_ARG where the exponent -1 appears, if present */
	static final int PARSE_RANGE_EXP_MIN_ONE_GROUP = 4;
	
	/**
	 * Checks the well formedness of an integer parameter or returned field.
	 * 
	 * @param desc The element to be checked
	 * @param list A running list of messages where errors will be added
	 */
	void checkParam(ZephyrDesc desc, List<ValidatorMessage> list) {
		// found is cleared by any description without "Range:", and by having no DESC children at
		// all; the type's range is then consulted.
		List<ZephyrDesc> descs = desc.getChildren(ZephyrKeyword.DESC);
		boolean found = !descs.isEmpty();
		for (ZephyrDesc child : descs) {
			Matcher m = DESC_RANGE_PATTERN.matcher(child.getValue());
			if (m.find()) {
				String range = m.group(1);
				// group(1) keeps the brackets. For example, "Range: [0..2^32-1]" yields
				// "[0..2^32-1]", which this pattern accepts.
				Matcher representationMatcher = PARSE_RANGE_PATTERN.matcher(range);
				if (!representationMatcher.matches()) {
					list.add(new ErrorMessage(child, RANGE_INCORRECTLY_FORMATTED));
				}
			} else {
				found = false;
			}
		}
		// Stays true when TYPE is missing or repeated, so only that error is reported and
		// MISSING_RANGE is not.
		boolean typeRangeFound = true;
		if (!found) {
			List<ZephyrDesc> types = desc.getChildren(TYPE);
			if (types.size() < 1) {
				list.add(new ErrorMessage(desc, MISSING_TYPE, desc.getValue()));
			} else if (types.size() > 1) {
				list.add(new ErrorMessage(desc, MULTIPLE_TYPES, desc.getValue()));
			} else {
				ZephyrDesc type = types.get(0);
				List<ZephyrDesc> ranges = type.getChildren(RANGE);
				if (ranges.size() < 1) {
					typeRangeFound = false;
				} else if (ranges.size() > 1) {
					list.add(new ErrorMessage(desc, MULTIPLE_RANGES));
				} else {
					ZephyrDesc range = ranges.get(0);
					Matcher representationMatcher = PARSE_RANGE_PATTERN.matcher(range.getValue());
					if (!representationMatcher.matches()) {
						list.add(new ErrorMessage(range, RANGE_INCORRECTLY_FORMATTED));
					}
				}
			}
		}
		// Reported only when some description lacks a range and the single type has no RANGE
		// child.
		if (!typeRangeFound && !found) {
			list.add(new ErrorMessage(desc, MISSING_RANGE));
		}
	}

}
