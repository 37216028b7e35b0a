/*
 * Maps each CAD origin to a display label. getCADOrigins reads NewDescFile.xml, located through
 * the session's servlet context, and pairs each CAD element's NAME with the NAME of its PREFIX
 * child. getCADOriginDetails then adds a fixed 3DEXPERIENCE entry and replaces each prefix with
 * its label from a resource bundle in the context's locale. setHttpSession must be called first.
 * Failures in reading or parsing the file are printed, not thrown, and leave only the 3DEXPERIENCE
 * entry.
 */
package com.lanvebex.commonsetting.data;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import matrix.db.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommonSettingUtil {

	/**
	 * Used only to resolve the descriptor file through the servlet context. If it is not set, the
	 * lookup fails inside getCADDocument's catch and no origins are read from the file.
	 */
	private HttpSession httpSession = null;
	private Document document = null;
	private static final String PROPERTIES_FILE_NAME = "enoXCADFileBasedTemplateStringResource";
	private static final String CATEGORY_3DEXPERIENCE = "3DEXPERIENCE";
	private static final String PREFIX_3DEXP ="3DEXP";
	Map<String,String> cadOriginCadPrefixMap = new HashMap<>();

	public void setHttpSession(HttpSession iHttpSession) {
		this.httpSession = iHttpSession;
	}

	/**
	 * For each origin, a non-empty prefix is looked up in the bundle. An empty or missing label
	 * falls back to the origin name, so an origin "X" with no PREFIX element maps to "X".
	 */
	public Map<String, String> getCADOriginDetails(Context context) {
		 Map<String,String> cadNLS=new HashMap<>();
		 String nlsValue = "";
		 Map<String,String> cadSettings = getCADOrigins();
		 // Added after the file is read, so it replaces any CAD element also named 3DEXPERIENCE
		 // and is present even when the file cannot be read.
		 cadSettings.put(CATEGORY_3DEXPERIENCE, PREFIX_3DEXP);
		 for (String cad: cadSettings.keySet()) {
			String prefix = cadSettings.get(cad);
			nlsValue="";
			if(prefix!=null && !prefix.isEmpty())
					nlsValue = getCadOriginNLS(context, prefix);
			if(nlsValue!=null && !nlsValue.isEmpty()) {
				cadNLS.put(cad, nlsValue);
			}else{
				cadNLS.put(cad, cad);
			}
		}
		return cadNLS;
	}

	private String getCadOriginNLS(Context context, String prefix) {
		 String nlsKey = "enoFileBasedTemplate.server." + prefix;
		 return EnoviaResourceBundle.getProperty(context, PROPERTIES_FILE_NAME,
				 context.getLocale(), nlsKey);
	 }

	private Map<String, String> getCADOrigins() {
		Map<String, String> cadSettings = new HashMap<>();

		String cadname = null;
		String cadExtName = null;
		Element elementCAD =  null;
		document = getCADDocument();
		if(document != null) {
			Element documentElement = document.getDocumentElement();
			if(documentElement != null) {
				NodeList cadNodeList = documentElement.getElementsByTagName("CAD");
				for (int iCtr = 0; iCtr < cadNodeList.getLength(); ++iCtr) {
					Node nodeCAD = cadNodeList.item(iCtr);
					if (nodeCAD.getNodeType() == Node.ELEMENT_NODE) {
						elementCAD = (Element) nodeCAD;
						cadname = elementCAD.getAttribute("NAME");
						// getElementsByTagName searches all descendants, so this is the first
						// PREFIX anywhere below the CAD element in document order. A PREFIX
						// without a NAME gives an empty prefix.
						Element elementCADEx = (Element) elementCAD.getElementsByTagName("PREFIX").item(0);
						if(elementCADEx !=null)
							cadExtName = elementCADEx.getAttribute("NAME");
						else
							cadExtName = null;
						// getAttribute returns an empty string for a missing NAME, so such
						// elements are skipped. For a repeated name, the first element's prefix is
						// kept.
						if (null != cadname && !cadname.isEmpty()) {
							if(cadSettings.containsKey(cadname)){
								continue;
							}else{
								cadSettings.put(cadname, cadExtName);
							}

						}
					}
				}
			}
		}
		return cadSettings;
	}

	private Document getCADDocument() {
		Document retDocument = null;
		File descFile = null;
		try {
			descFile = getFile(this.httpSession, "NewDescFile.xml");
			retDocument = createDomDocument(descFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retDocument;
	}

	private File getFile(HttpSession session, String sFileName) {
		File retFile = null;
		// getRealPath gives null when the resource cannot be mapped to a file path. In that case
		// the file is looked for in the folder named by the ADL_ODT_IN environment variable.
		String sFilePath = session.getServletContext().getRealPath("/WEB-INF/resources/ups/"+sFileName);
		if(sFilePath==null){
			String ADL_ODT_IN_Loc=  System.getenv("ADL_ODT_IN");
		   	sFilePath=ADL_ODT_IN_Loc+System.getProperty("file.separator")+sFileName;
		}
		if(sFilePath != null)
			retFile = new File(sFilePath);

		return retFile;
	}

	/**
	 * Configuration, parse and I/O errors are printed and give null, which getCADOrigins treats as
	 * an empty list of origins.
	 */
	private Document createDomDocument(File sourceFile) throws Exception{
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setIgnoringElementContentWhitespace(true);
			// external entities and DTDs are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			factory.setValidating(false);
			document = builder.parse(sourceFile);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return document;
	}
}
