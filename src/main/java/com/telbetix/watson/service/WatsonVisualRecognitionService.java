/*
 * Classifies an image file through the Watson visual recognition SDK. It returns either the raw
 * result text or every class name translated into a target language. recognize runs the SDK call,
 * reparses the result's string form as JSON, then walks images, classifiers and classes, calling
 * the translation service once per class name. recognizeAsRaw stops after the SDK call.
 */
package com.telbetix.watson.service;

import com.ibm.watson.developer_cloud.visual_recognition.v3.VisualRecognition;
import com.ibm.watson.developer_cloud.visual_recognition.v3.model.ClassifyImagesOptions;
import com.ibm.watson.developer_cloud.visual_recognition.v3.model.VisualClassification;
import com.telbetix.watson.conf.WatsonConf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class WatsonVisualRecognitionService {
	
	private WatsonConf watsonConf;
	
	public WatsonVisualRecognitionService (WatsonConf watsonConf) {
		this.watsonConf=watsonConf;
	}
	
	public List<String> recognize (File asFile, String langIdTo) {
		
		VisualClassification visualClassification = serviceCall(asFile);
		
		JSONObject obj = retrieveJSONObject(visualClassification);
		
		return retrieveClasses(obj, langIdTo);
		
	}
	
	public String recognizeAsRaw (File asFile, String langIdTo) {
		
		VisualClassification visualClassification = serviceCall(asFile);
		
		return visualClassification.toString();
		
	}
	
	private VisualClassification serviceCall (File asFile) {
		
		// A new client is built for each call, pinned to the SDK's version date constant and keyed
		// by the configured API key; execute() blocks until the service answers.
		VisualRecognition service = new VisualRecognition(VisualRecognition.VERSION_DATE_2016_05_20);
		service.setApiKey(watsonConf.getVisualRecognitionApiKey());

		ClassifyImagesOptions options = new ClassifyImagesOptions.Builder()
			.images(asFile)
			.build();
		
		return service.classify(options).execute();

	}
	
	private JSONObject retrieveJSONObject (VisualClassification visualClassification) {
				
		JSONParser parser = new JSONParser();
		JSONObject obj = null;
		
		try {
			// This relies on the model's string form being JSON; a parse failure becomes a
			// RuntimeException with a fixed message.
			obj = (JSONObject) parser.parse(visualClassification.toString());
		} catch (ParseException e) {
			throw new RuntimeException("Error during service execution");
		}
		
		return obj;
		
	}
	
	/**
	 * Expects the path images[].classifiers[].classes[].class and keeps the service's order. If an
	 * array is missing, the cast gives null and size() throws. Each name is translated from en, so
	 * two images with one class each give two entries. A null translation is added to the list as
	 * null.
	 */
	private List<String> retrieveClasses (JSONObject obj, String langIdTo) {
	    
		List<String> l_res = new ArrayList<String>();
		
	    JSONArray images = (JSONArray) obj.get("images");
	    
	    for (int i = 0; i < images.size(); i++) {
	    	JSONObject image = (JSONObject) images.get(i);
	    	
	    	JSONArray classifiers = (JSONArray) image.get("classifiers");
	    	
	    	for (int j = 0; j < classifiers.size(); j++) {
	    		JSONObject row = (JSONObject) classifiers.get(j);
	    		
	    		JSONArray classes = (JSONArray) row.get("classes");
	    		
	    		for (int k=0; k < classes.size(); k++) {
	    			JSONObject o_class = (JSONObject) classes.get(k);
	    	    	String eng_class = (String) o_class.get("class");
	    	    	String langTo_class = new WatsonLanguageTranslationService(watsonConf).translate(eng_class, "en", langIdTo);
	    	    	l_res.add(langTo_class);
	    		}
	    		    		
	    	}
	    	
	    }
	    
	    return l_res;

	}

}
