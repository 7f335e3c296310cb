/*
 * Sends one text to the translation REST endpoint, using HTTP basic credentials from WatsonConf,
 * and returns the response body unchanged as a string. Each call builds a JSON request, posts it,
 * and reads the body only on status 200. On a 404 between two non-English languages, the method
 * calls itself twice to go through English. Every call creates its own HttpClient, so calls share
 * nothing but the configuration.
 */
package com.telbetix.watson.service;

import com.ibm.watson.developer_cloud.util.CredentialUtils;
import com.telbetix.watson.conf.WatsonConf;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WatsonLanguageTranslationService {

	private static final String WATSON_API_URL = "https://watson-api-explorer.mybluemix.net/language-translator/api/v2/translate";
	
	private WatsonConf watsonConf;
	
	public WatsonLanguageTranslationService (WatsonConf watsonConf) {
		this.watsonConf=watsonConf;
	}
	
	
	@SuppressWarnings("unchecked")
	public String translate (String strToTranslate, String langIdFrom, String langIdTo) {
		
		try {
			HttpClient client = new HttpClient();
			// Preemptive mode sends the credentials with the first request instead of waiting for
			// a challenge, and AuthScope.ANY lets them apply to whichever host the URL names.
			client.getParams().setAuthenticationPreemptive(true);
			Credentials defaultcreds = new UsernamePasswordCredentials(watsonConf.getLanguageTranslationCredentialsUser(), watsonConf.getLanguageTranslationCredentialsPassword());
			client.getState().setCredentials(AuthScope.ANY, defaultcreds);
			
			// The SDK's VCAP_SERVICES setting, where it names the service, points the call elsewhere.
			String apiUrl = CredentialUtils.getAPIUrl("language_translator");
			PostMethod post = new PostMethod(apiUrl != null ? apiUrl + "/v2/translate" : WATSON_API_URL);
			
			JSONObject jsonObj = new JSONObject();
			
			JSONArray jsonArray = new JSONArray();
			jsonArray.add(strToTranslate);
						
			// The body takes the form {"text":["gatto"],"source":"it","target":"en"}, with the
			// text wrapped in an array.
			jsonObj.put("text", jsonArray);
			jsonObj.put("source", langIdFrom);
			jsonObj.put("target", langIdTo);
			
			StringRequestEntity requestEntity = new StringRequestEntity(jsonObj.toJSONString(), "application/json", "UTF-8");
			post.setRequestEntity(requestEntity);
			
			String responseBody = null;
			try {
				int statusCode = client.executeMethod(post);
				
				// Any other status, apart from the 404 case below, leaves responseBody null, and
				// the caller receives that null.
				if (statusCode == 200) {
					responseBody = IOUtils.toString(post.getResponseBodyAsStream(),"UTF-8");
				}
				
				//On 404 with source and target languages other than en, translate 2 times, passing through eng
				if (statusCode == 404 && !"en".equals(langIdFrom) && !"en".equals(langIdTo)) {
					// Pivots through English. Both calls have en on one side, so neither can pivot
					// again; when the first one fails, so does the whole.
					String engFrom=translate (strToTranslate, langIdFrom, "en");
					responseBody=engFrom != null ? translate(engFrom, "en", langIdTo) : null;
				}
			} finally {
				// This runs whether execution, reading or the nested calls throw, so the
				// connection is released in every case.
				post.releaseConnection();
			}
			
			return responseBody;
			
		} catch (Exception e) {
			// Encoding, I/O and HTTP exceptions all surface unchecked, so a null result means only
			// an unhandled status, never an error.
			throw new RuntimeException(e);
		} 	
		
	}

}
