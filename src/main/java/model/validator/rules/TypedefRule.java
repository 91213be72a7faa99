package model.validator.rules;

import static model.ZephyrKeyword.*;
import static model.validator.MessageType.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.ZephyrDesc;
import model.validator.ErrorMessage;
import model.validator.ValidatorMessage;

public class TypedefRule extends AbstractRule implements Rule {

	/** Map of all the typedefs found */
	private Map<String, ZephyrDesc> typedefs = new HashMap<>();
	/** List of all the primitives */
	private static final String[] primitives =  {"boolean","integer","obj-name-or-id","string"};
	
	public void check(List<ValidatorMessage> list, ZephyrDesc desc, int pass) {
		if (pass == 1) {
			if (desc.getKeyword() == TYPEDEF) {
				// Check for duplicate typedefs
				if (typedefs.containsKey(desc.getValue())) {
					list.add(new ErrorMessage(desc, DUPLICATE_TYPEDEF, desc.getValue()));
				} else {
					typedefs.put(desc.getValue(), desc);
				}
				List<ZephyrDesc> elements = desc.getChildren(ELEMENT);
				List<ZephyrDesc> types = desc.getChildren(TYPE);
				// check for empty typedefs
				if (elements.size() == 0) {
					// Simple Aliases can't be linked to primitives if they aren't primitives
					if (types.size() == 0) {
						list.add(new ErrorMessage(desc, EMPTY_TYPE, desc.getValue()));
					} else if (types.size() > 1){
						list.add(new ErrorMessage(desc, MULTIPLE_TYPES, desc.getValue()));
					} else if (!isPrimitive(types.get(0).getValue())){
						list.add(new ErrorMessage(desc, TYPEDEF_SIMPLE_ALIAS, desc.getValue()));
					}
				} else {
					// A typedef with elements must not also declare its own type.
					if (types.size() > 0) {
						list.add(new ErrorMessage(desc, INVALID_TYPEDEF, desc.getValue()));
					}
						
					Set<String> fields = new HashSet<>();
					for (ZephyrDesc e : elements) {
						if (fields.contains(e.getValue())) {
							list.add(new ErrorMessage(e, DUPLICATE_FIELDS, desc.getValue(), e.getValue()));
						} else {
							fields.add(e.getValue());
						}
						if (e.getValue().matches(".*[^a-z\\d-]+.*"))  {
							list.add(new ErrorMessage(e, INVALID_ELEMENT_NAME, e.getValue()));
						}
						List<ZephyrDesc> elemTypes = e.getChildren(TYPE);
						if (elemTypes.size() > 1) {
							list.add(new ErrorMessage(e, MULTIPLE_TYPES, e.getValue()));
						} else if (elemTypes.size() == 0) {
							list.add(new ErrorMessage(e, EMPTY_ELEMENT, e.getValue()));
						} else {
							// Runs exactly once, since exactly one type is present here.
							for(ZephyrDesc type : elemTypes) {
								if (type.getValue().equals("boolean")) {
									if (!e.getValue().matches("^(is-|has-).*")) {
									}
								}
								if (type.getValue().equals("integer")) {
									// Receives the element, so the range is looked for in its
									// descriptions and under its type, as for API fields.
									checkParam(e, list);
								}
							}
						}
					}
				}
			}
						
		}
		// In pass 2, every TYPE node must name a primitive or a typedef collected in pass 1. A
		// single trailing "[]" marks an array, e.g. "volume-info[]" resolves as "volume-info".
		if (pass == 2) {
			if (desc.getKeyword() == TYPE) {
				String value = desc.getValue().trim();
				if (value.endsWith("[]")) {
					value = value.substring(0, value.length()-2);
				}
				if (!isPrimitive(value)) {
					if (!typedefs.containsKey(value)) {
						list.add(new ErrorMessage(desc, UNKNOWN_TYPE, value));
					}
				}
			}
		}
		
	}

	/**
	 * Checks to see if a given typedef node references a primitive type.
	 * 
	 * @param value The type to be checked against the primitive list.
	 * @return True if the value is a primitive, false if otherwise
	 */
	private boolean isPrimitive(String value) {
		// The match is exact and case-sensitive. A negative result means the value is absent.
		return Arrays.binarySearch(primitives, value) >= 0;
	}
}
