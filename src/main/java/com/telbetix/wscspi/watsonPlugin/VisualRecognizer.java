/*
 * Connects the Watson image services to a connector framework. init copies three credentials from
 * the connector configuration into a WatsonConf. invoke reads an image path, a tag locale and a
 * raw-data flag from its input, runs recognition, and returns the tags as a single row. init must
 * run before invoke, because invoke hands the WatsonConf built there to each service. main runs
 * the same flow from a properties file.
 */
package com.telbetix.wscspi.watsonPlugin;

import Telbetix.smeui.wscspi.datastructure.interfaces.SezInterface;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorResponse;
import Telbetix.smeui.wscspi.interaction.SPIWsCConnectorAdapter;

import com.telbetix.watson.conf.WatsonConf;
import com.telbetix.watson.service.WatsonVisualRecognitionService;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class VisualRecognizer extends SPIWsCConnectorAdapter {
	/**
	 * The first three keys are read from the connector configuration and the last three from each
	 * invoke input; main uses the same names.
	 */
	private static final String TRANSLATION_USR = "TranslationUser";
	private static final String TRANSLATION_PWD = "TranslationPassword";
	private static final String APIKEY_RECOGNITION = "VisualRecognitionApiKey";
	private static final String IMAGE_FILENAME = "ImageFileName";
	private static final String TAGS_LOCALE = "TagsLocale";
	private static final String RAW_DATA_RESPONSE = "RawDataResponse";
	
	private SezInterface sezInterface;
	private WatsonConf watsonConf;

	
	public SezInterface getSez() {
		return this.sezInterface;
	}

	/**
	 * Returns true on success. If reading the configuration throws, the exception is printed,
	 * logged through the session interface, and init returns false.
	 */
	@Override
	public boolean init(SezInterface sezInterface, SPIWsCConnectorConf connectorConf) {
		try {
			this.sezInterface = sezInterface;
			watsonConf =  new WatsonConf();
			watsonConf.setLanguageTranslationCredentialsUser(connectorConf.getData(TRANSLATION_USR));
			watsonConf.setLanguageTranslationCredentialsPassword(connectorConf.getData(TRANSLATION_PWD));
			watsonConf.setVisualRecognitionApiKey(connectorConf.getData(APIKEY_RECOGNITION));
		} catch (Exception e) {
			e.printStackTrace();
			getSez().log(e.getMessage());
			return false;
		}

		return true;
	}

	
	/**
	 * Returns false without contacting any service.
	 */
	@Override
	public boolean ping() {
		return false;
	}

	public SPIWsCConnectorResponse invoke(String method, SPIWsCConnectorInput connectorInput) {
		SPIWsCConnectorResponse connectorResponse = null;

		boolean rawData = false;
		
		String rawDataResponse = connectorInput.getData(RAW_DATA_RESPONSE);
		// Only "true" or "yes", in any letter case, turn on raw output; a missing or different
		// value keeps translated tags.
		if("true".equalsIgnoreCase(rawDataResponse) || "yes".equalsIgnoreCase(rawDataResponse)) {
			rawData=true;
		}
		
		File f = new File(connectorInput.getData(IMAGE_FILENAME));
		Iterator<String> vKeysIter = connectorInput.getKeys().iterator();
		boolean vIsFirst = true;
		// Logs every input key and value, with one header line before the first. Without a session
		// interface, as when main passes null, the output goes to standard out.
		while (vKeysIter.hasNext()) {
			if (vIsFirst) {
				vIsFirst = false;
				if (getSez() != null) {
					getSez().log("Ricevuta richiesta da framework");
				} else {
					System.out.println("Ricevuta richiesta da framework");
				}

			}
			String vKey = vKeysIter.next();
			String vValue = connectorInput.getData(vKey);
			if (getSez() != null) {
				getSez().log(vKey + "= " + vValue);
			} else {
				System.out.println(vKey + "= " + vValue);
			}
		}
		
		//Recognize the image, as raw data or as translated tags
		List<String> tags = new ArrayList<String>();
			
			if (f.exists()) {
				if (rawData==true) {
					// Raw mode yields a single tag that holds the whole classification text.
					tags.add(new WatsonVisualRecognitionService(watsonConf).recognizeAsRaw(f, connectorInput.getData(TAGS_LOCALE)));				
				} else {
					tags=new WatsonVisualRecognitionService(watsonConf).recognize(f, connectorInput.getData(TAGS_LOCALE));				
				}
			} else {
				// A missing file becomes two tags, the error marker and then a message with the
				// absolute path, so the row is {"0":"*ERROR","1":"File ... not exists"}.
				tags.add("*ERROR");
				tags.add("File " + f.getAbsolutePath() + " not exists");

			}	
			
			 
			// Handles recognition that finds no classes by putting fixed placeholder text in the
			// row.
			if (tags.isEmpty()) {
				tags.add("Nessun tag ottenuto");
			}
			
		
			connectorResponse = new SPIWsCConnectorResponse();
			

			HashMap<String, String> tagsMap = new HashMap<String, String>();
			// Keys are the list index as a string. Null entries, such as failed translations, are
			// skipped without renumbering, so tags [a, null, c] give keys "0" and "2".
			for (int i = 0; i < tags.size(); i++) {
				if (null!=tags.get(i)) {
					tagsMap.put("" + i, tags.get(i));
				}
			}
			connectorResponse.addRow(tagsMap);
		
		return connectorResponse;
	}

	@Override
	public boolean unplug() {
		return false;
	}
	
	//per verificare il singolo metodo
    private static Map<String, String> loadConfig(String file) throws Exception {
    	
    	// Copies every property in the file into a map; only main calls this.
    	Map<String, String> propertyMap = new HashMap<String, String>();
        FileReader reader = new FileReader(file);
        
    	Properties p=new Properties();
        p.load(reader);
        
        for (   Enumeration keys = p.propertyNames(); keys.hasMoreElements() ;) {
          String key=(String)keys.nextElement();
         propertyMap.put(key, p.getProperty(key));
        } 
        
        reader.close();
    	
        return propertyMap;
    }
    
    public static void main(String[] args) {
    	
    	
		try {
			Map<String, String> props = loadConfig("src/test/resources/config/credentials.properties");

	    	
			VisualRecognizer visualRecognizer=new VisualRecognizer();
			SPIWsCConnectorConf connectorConf = new SPIWsCConnectorConf();
	    	
			connectorConf.addData(TRANSLATION_USR, props.get("LanguageTranslationCredentialsUser"));
			connectorConf.addData(TRANSLATION_PWD, props.get("LanguageTranslationCredentialsPassword"));
			connectorConf.addData(APIKEY_RECOGNITION, props.get("VisualRecognitionApiKey"));
	    	
	    	// A null session interface is passed here, so invoke logs to standard out. The input
	    	// asks for raw output with the "it" locale.
	    	if (visualRecognizer.init(null, connectorConf)) {
	    		
				SPIWsCConnectorInput connectorInput = new SPIWsCConnectorInput();
				connectorInput.addData(IMAGE_FILENAME, "src/test/resources/imgs/brioche.jpg");
				connectorInput.addData(TAGS_LOCALE, "it");
				connectorInput.addData(RAW_DATA_RESPONSE, "true");
				
				SPIWsCConnectorResponse tags=visualRecognizer.invoke(null, connectorInput);

				// Row 0 is the only row, because invoke adds exactly one.
				HashMap<String, String> tagsMap=tags.getRow(0);
				for (String key:tagsMap.keySet()) {
					String value=tagsMap.get(key);	
					System.out.println("Tag Key = " + key + ", Tag Value = " + value);
				}

	    	}

		} catch (Exception e) { 
			 e.printStackTrace();
		}
    }


}
