/*
 * Turns an API description tree into generated request text through a pluggable Generator, and
 * offers XML helpers for an iterator start/next/end exchange. generateCode first collects every
 * typedef by name, then either hands the generator a flat Param tree built by buildParam
 * (single-line mode) or drives it node by node through addParameter and addTypeElement, which
 * recurse through typedefs and nest element parameters under their type. Both paths drop optional
 * inputs unless sample values are requested. The payload helpers all parse through
 * parseNonvalidating and treat the first child of the root as the API call; getTag reads the tag
 * that createNextPayload and createEndPayload embed.
 */
package model.generator;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ZephyrDesc;
import model.ZephyrKeyword;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.util.XMLErrorHandler;
import org.xml.sax.SAXException;

public class ZephyrCodeGen {

	/**
	 * The Param list is built even in multi-line mode, because isSingleLineMode decides the mode
	 * from it; apiNode serves as the parent for parameters only in the multi-line path, where
	 * inputs are added in list order.
	 */
	public static String generateCode(Generator generator, ZephyrDesc root, ZephyrDesc api, boolean displayInline,
			boolean sampleValues) throws Exception {
		// Typedef lookups below resolve by name against this map, so every non-primitive @type
		// must name a typedef somewhere in the tree.
		Map<String, ZephyrDesc> typedefs = cacheTypeDefs(root);
		String apiName = api.getValue();
		String desc = api.getChildValue(ZephyrKeyword.DESC);

		Object output = generator.beginOutput();

		final List<ZephyrDesc> inputs = api.getChildren(ZephyrKeyword.INPUT);
		final List<Param> params = generateParams(inputs, sampleValues, typedefs);
		boolean singleLine = generator.isSingleLineMode(params);
		Object apiNode = generator.beginAPI(output, apiName, desc, displayInline);
		
		if (singleLine) {
			generator.addParameters(params);
		} else if (inputs != null) {
			for (ZephyrDesc input : inputs) {
				addParameter(generator, api, apiNode, apiName, input, displayInline, sampleValues, typedefs);
			}
		}
		generator.endAPI(output);

		generator.endOutput(output);
		return generator.generateText(output);
	}

	private static List<Param> generateParams(List<ZephyrDesc> inputs, boolean sampleValues,
			Map<String, ZephyrDesc> typedefs) {
		List<Param> params = new ArrayList<Param>();
		if (inputs != null)
			for (ZephyrDesc zephyrDesc : inputs) {
				final List<ZephyrDesc> optionals = zephyrDesc.getChildren(ZephyrKeyword.OPTIONAL);
				boolean optional = optionals != null && !optionals.isEmpty();
				// Same as !optional || sampleValues: an input with any @optional child is kept
				// only when sample values are requested.
				if (!optional || (optional && sampleValues)) {
					buildParam(params, zephyrDesc, sampleValues, typedefs);
				}
			}
		return params;
	}

	/**
	 * Appends one Param for an input or element, recursing into typedef elements; a primitive
	 * array such as "string[]" still yields a plain SimpleParam. Example: input attrs of type
	 * vol-info[], where vol-info has elements, gives ArrayParam attrs holding TypeParam attrs
	 * holding TypeParam vol-info holding one Param per element.
	 */
	private static void buildParam(List<Param> params, ZephyrDesc zephyrDesc, boolean sampleValues,
			Map<String, ZephyrDesc> typedefs) {
		String typeStr = zephyrDesc.getChildValue(ZephyrKeyword.TYPE).trim();

		// handle typedefs which are arrays
		// for example operation-list-info
		boolean array = false;
		if (typeStr.endsWith("[]")) {
			typeStr = typeStr.substring(0, typeStr.length() - 2);
			array = true;
		}

		// plain old string/integer/boolean
		ParameterType parameterTypeEnum = ParameterType.getParameterType(typeStr);
		// Any result other than TYPEDEF is treated as primitive and contributes its sample value.
		if (parameterTypeEnum != ParameterType.TYPEDEF)
			params.add(new SimpleParam(zephyrDesc.getValue(), parameterTypeEnum.getSampleValue()));

		else { // it's a typedef
			// handle array
			List<Param> typeParamList = params;
			if (array) {
				TypeParam av = new ArrayParam(zephyrDesc.getValue(), zephyrDesc.getParent().getValue());
				params.add(av);
				typeParamList = av.params;
			}

			ZephyrDesc typedef = typedefs.get(typeStr); // get the typedef tree node
			List<ZephyrDesc> typedefChildren = typedef.getChildren(ZephyrKeyword.ELEMENT);

			if (typedefChildren == null || typedefChildren.size() == 0) { // no children, it's an aliased type definition
				// so grab the @type from the typedef
				String simpleTypeStr = typedef.getChildValue(ZephyrKeyword.TYPE);
				addSimpleAlias(typeParamList, zephyrDesc, simpleTypeStr);
			} else {
				// if we got here we found a type with elements

				TypeParam tp = new TypeParam(zephyrDesc.getValue(), zephyrDesc.getParent().getValue());
				typeParamList.add(tp);

				// Two nesting levels: the outer param carries the input's name, the inner one the
				// type name; addParameter and addTypeElement draw the same shape.
				typeParamList = tp.params;
				TypeParam tp2 = new TypeParam(typeStr, zephyrDesc.getParent().getValue());
				typeParamList.add(tp2);
				typeParamList = tp2.params;

				for (ZephyrDesc element : typedefChildren) {
					buildParam(typeParamList, element, sampleValues, typedefs);
				}
			}

		}

	}

	/**
	 * Adds a SimpleParam named after the referring input with the alias target's sample value,
	 * after stripping one "[]"; if the target is not primitive, nothing is added for this input.
	 */
	private static void addSimpleAlias(List<Param> typeParamList, ZephyrDesc zephyrDesc, String simpleTypeStr) {
		// simpleTypeStr may be an array, strip the brackets
		String st = simpleTypeStr.trim();
		if (st.endsWith("[]"))
			st = st.substring(0, st.length()-2);
		ParameterType parameterTypeEnum = ParameterType.getParameterType(st);
		if (parameterTypeEnum != ParameterType.TYPEDEF) {
			typeParamList.add(new SimpleParam(zephyrDesc.getValue(), parameterTypeEnum.getSampleValue()));
		}
	}

	private static void addParameter(Generator generator, ZephyrDesc api, Object parent, String apiName,
			ZephyrDesc input, boolean displayInline, boolean sampleValues, Map<String, ZephyrDesc> typedefs)
					throws Exception {
		final List<ZephyrDesc> optionals = input.getChildren(ZephyrKeyword.OPTIONAL);
		boolean optional = optionals != null && !optionals.isEmpty();

		if (optional) {
			if (!sampleValues)
				return;
		}

		// add comment for parameter
		if (displayInline) {
			generator.addComment(parent, input.getChildValue(ZephyrKeyword.DESC));
		}

		String typeStr = input.getChildValue(ZephyrKeyword.TYPE).trim();
		// handle typedefs which are arrays
		// for example operation-list-info
		boolean array = false;
		if (typeStr.endsWith("[]")) {
			typeStr = typeStr.substring(0, typeStr.length() - 2);
			array = true;
		}
		// plain old string/integer/boolean
		ParameterType parameterTypeEnum = ParameterType.getParameterType(typeStr);
		if (parameterTypeEnum != ParameterType.TYPEDEF)
			generator.addSimpleParameter(parent, input.getValue(), parameterTypeEnum.getSampleValue());

		else { // it's a typedef
			// do we have an inline only typedef

			ZephyrDesc typedef = typedefs.get(typeStr);
			String typedefType = typedef.getChildValue(ZephyrKeyword.TYPE);
			// Only these three exact names match; an alias such as "string[]" takes the else
			// branch, where addTypeElement finds no elements and re-enters addParameter with the
			// typedef node as input, adding a simple parameter named after the typedef under the
			// new type node.
			if (typedefType != null &&
					(typedefType.equals("string") || typedefType.equals("integer") || typedefType.equals("boolean"))) {
				ParameterType pt = ParameterType.getParameterType(typedefType);
				generator.addSimpleParameter(parent, input.getValue(), pt.getSampleValue());

			} else {
				Object typeNode = generator.addTypeParameter(parent, input.getValue());
				addTypeElement(generator, api, typeNode, apiName, typeStr, array, input, displayInline, sampleValues,
						typedefs);
			}
		}
	}

	/**
	 * An element-less typedef is passed back to addParameter as if it were an input; otherwise a
	 * type node named typeStr is added and each element becomes a parameter of it, recursing
	 * through nested typedefs.
	 */
	private static void addTypeElement(Generator generator, ZephyrDesc api, Object parent, String apiName,
			String typeStr, boolean arrayType, ZephyrDesc input, boolean displayInline, boolean sampleValues,
			Map<String, ZephyrDesc> typedefs) throws Exception {
		ZephyrDesc typedef = typedefs.get(typeStr);
		List<ZephyrDesc> typedefChildren = typedef.getChildren(ZephyrKeyword.ELEMENT);

		if (typedefChildren == null || typedefChildren.size() == 0) {
			addParameter(generator, api, parent, apiName, typedef,
					displayInline, sampleValues, typedefs);
		} else {
			Object typeNode = generator.addTypeParameter(parent, typeStr);

			for (ZephyrDesc param : typedefChildren) {
				addParameter(generator, api, typeNode, apiName, param, displayInline, sampleValues, typedefs);
			}

		}
	}

	private static Map<String, ZephyrDesc> cacheTypeDefs(ZephyrDesc root) {
		Map<String, ZephyrDesc> typedefs = new HashMap<String, ZephyrDesc>();
		getTypeDefs(root, 0, typedefs);
		return typedefs;
	}

	/**
	 * Depth-first walk registering each TYPEDEF node under its value; when two typedefs share a
	 * name, the one visited later replaces the earlier.
	 */
	public static void getTypeDefs(ZephyrDesc node, int indent, Map<String, ZephyrDesc> typedefs) {
		if (node.getKeyword() == ZephyrKeyword.TYPEDEF) {
			typedefs.put(node.getValue(), node);
		}
		for (ZephyrDesc child : node.getChildren()) {
			getTypeDefs(child, indent + 1, typedefs);
		}
	}

	/**
	 * Reparses payload and writes it back with dom4j's pretty-print format; the namespace
	 * declaration removed during parsing does not reappear.
	 */
	public static String beautifyXML(String payload)
			throws DocumentException, IOException, SAXException {

		Document doc = ZephyrCodeGen.parseNonvalidating(payload);
		StringWriter out = new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter writer = new XMLWriter(out, format);
		writer.write(doc);
		writer.flush();

		return out.toString();
	}

	public static Document parseNonvalidating(String payload) throws SAXException, DocumentException {
		SAXReader saxReader = new SAXReader();
		// Only this exact single-quoted declaration is removed, leaving the parsed elements
		// without a namespace so plain names such as "results" find them.
		payload = payload.replace("xmlns='http://www.netapp.com/filer/admin'", "");
		// don't load dtd
		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// don't resolve external entities
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxReader.setErrorHandler(new XMLErrorHandler());
		return saxReader.read(new StringReader(payload));
	}

	/**
	 * Every "-start" in the first child's name becomes "-next", e.g. vol-get-iter-start gives
	 * vol-get-iter-next. The new unprefixed root declares the namespace parseNonvalidating strips,
	 * with version 1.0 and children maximum and tag; maximum 50 is written as "50".
	 */
	public static String createNextPayload(String payload, String tag, int maximum)
			throws SAXException, DocumentException {
		Document doc = parseNonvalidating(payload);
		Element rootElement = doc.getRootElement();
		List<Element> elements = rootElement.elements();
		// The root needs at least one child element, otherwise get(0) throws
		// IndexOutOfBoundsException.
		Element apiEl = elements.get(0);
		String nextName = apiEl.getName().replace("-start", "-next");

		QName qName = DocumentHelper.createQName("netapp",
				DocumentHelper.createNamespace("", "http://www.netapp.com/filer/admin"));
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement(qName);
		root.addAttribute("version", "1.0");
		Element next = root.addElement(nextName);
		next.addElement("maximum").setText("" + maximum);
		next.addElement("tag").setText(tag);
		return document.asXML();
	}

	public static boolean isIterator(String payload) throws SAXException, DocumentException {
		Document doc = parseNonvalidating(payload);
		Element rootElement = doc.getRootElement();
		List<Element> elements = rootElement.elements();
		final Element apiEl = elements.get(0);
		// True for names like vol-get-iter-start; the -next and -end requests built here give
		// false.
		return apiEl.getName().endsWith("-iter-start");
	}

	/**
	 * Needs a results element, which is dereferenced directly; the explicit exception covers only
	 * a missing tag.
	 */
	public static String getTag(String payload) throws Exception {
		Document doc = parseNonvalidating(payload);
		Element rootElement = doc.getRootElement();
		Element resultsEl = rootElement.element("results");
		Element tagEl = resultsEl.element("tag");
		if (tagEl != null)
			return tagEl.getTextTrim();
		throw new Exception("tag not found in response payload");
	}

	public static boolean isResponseOk(String payload) throws Exception {
		Document doc = parseNonvalidating(payload);
		Element rootElement = doc.getRootElement();
		Element resultsEl = rootElement.element("results");
		// False when results is absent; when present it must carry a status attribute, and only
		// the exact value "passed" counts.
		return (resultsEl != null) ? resultsEl.attributeValue("status").equals("passed") : false;
	}

	/**
	 * Trimmed records text "0", or no records element, means no more; any other text, e.g. "20",
	 * gives true.
	 */
	public static boolean moreElements(String payload) throws Exception {
		Document doc = parseNonvalidating(payload);
		Element rootElement = doc.getRootElement();
		Element resultsEl = rootElement.element("results");
		Element recordsEl = resultsEl.element("records");
		if (recordsEl != null)
			return !recordsEl.getTextTrim().equals("0");
		return false;
	}

	/**
	 * Same name derivation as createNextPayload with "-end" instead of "-next", and only a tag
	 * child.
	 */
	public static String createEndPayload(String payload, String tag) throws SAXException, DocumentException {
		Document doc = parseNonvalidating(payload);
		Element rootElement = doc.getRootElement();
		List<Element> elements = rootElement.elements();
		Element apiEl = elements.get(0);
		String endName = apiEl.getName().replace("-start", "-end");

		QName qName = DocumentHelper.createQName("netapp",
				DocumentHelper.createNamespace("", "http://www.netapp.com/filer/admin"));
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement(qName);
		root.addAttribute("version", "1.0");
		Element end = root.addElement(endName);
		end.addElement("tag").setText(tag);
		return document.asXML();
	}

}
