package com.telbetix.wscspi.watsonPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VisualRecognizerTest {

	private Map<String, String> invoke(String... inputData) {
		VisualRecognizer visualRecognizer = new VisualRecognizer();
		SPIWsCConnectorConf connectorConf = new SPIWsCConnectorConf();
		connectorConf.addData("TranslationUser", "user");
		connectorConf.addData("TranslationPassword", "password");
		connectorConf.addData("VisualRecognitionApiKey", "key");
		assertTrue(visualRecognizer.init(null, connectorConf));
		SPIWsCConnectorInput connectorInput = new SPIWsCConnectorInput();
		for (int i = 0; i < inputData.length; i += 2) {
			connectorInput.addData(inputData[i], inputData[i + 1]);
		}
		return visualRecognizer.invoke(null, connectorInput).getRow(0);
	}

	@Test
	public void missingFileGivesErrorRow() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("0", "*ERROR");
		expected.put("1", "File " + new File("no/such.jpg").getAbsolutePath() + " not exists");
		assertEquals(expected, invoke("ImageFileName", "no/such.jpg"));
	}

}
