/*
 * Tests the VisualRecognizer plug-in against a local server that answers the Visual Recognition
 * and Language Translator calls. Before any test runs, the server starts on a port the system
 * picks, the Watson SDK's service credentials are pointed at it, and a 50 by 20 PNG is drawn to a
 * temp file; both are removed after all tests. Each plug-in test goes through invoke, which builds
 * and initialises a fresh recognizer and returns only the first response row. The translation test
 * calls the translation service directly, and the last test runs the class's main with standard
 * output captured.
 */
package com.telbetix.wscspi.watsonPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;

import com.ibm.watson.developer_cloud.util.CredentialUtils;
import com.sun.net.httpserver.HttpServer;
import com.telbetix.watson.conf.WatsonConf;
import com.telbetix.watson.service.WatsonLanguageTranslationService;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WatsonStandIn;

public class VisualRecognizerTest {

	private static HttpServer standIn;
	private static File image;

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = WatsonStandIn.start(0);
		String url = "http://localhost:" + standIn.getAddress().getPort();
		CredentialUtils.setServices("{\"watson_vision_combined\":[{\"plan\":\"standin\",\"credentials\":{\"url\":\"" + url + "/visual-recognition/api\"}}],"
			+ "\"language_translator\":[{\"plan\":\"standin\",\"credentials\":{\"url\":\"" + url + "/language-translator/api\"}}]}");
		// Three fifths red, two fifths blue
		BufferedImage picture = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = picture.createGraphics();
		graphics.setColor(Color.RED);
		graphics.fillRect(0, 0, 30, 20);
		graphics.setColor(Color.BLUE);
		graphics.fillRect(30, 0, 20, 20);
		image = File.createTempFile("picture", ".png");
		ImageIO.write(picture, "png", image);
	}

	@AfterClass
	public static void stopStandIn() {
		// Passing 0 to stop does not wait for exchanges still in progress.
		standIn.stop(0);
		image.delete();
	}

	private Map<String, String> invoke(String... inputData) {
		VisualRecognizer visualRecognizer = new VisualRecognizer();
		SPIWsCConnectorConf connectorConf = new SPIWsCConnectorConf();
		connectorConf.addData("TranslationUser", "user");
		connectorConf.addData("TranslationPassword", "password");
		connectorConf.addData("VisualRecognitionApiKey", "key");
		// init must report success even with no host session given.
		assertTrue(visualRecognizer.init(null, connectorConf));
		SPIWsCConnectorInput connectorInput = new SPIWsCConnectorInput();
		// inputData alternates key and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < inputData.length; i += 2) {
			connectorInput.addData(inputData[i], inputData[i + 1]);
		}
		return visualRecognizer.invoke(null, connectorInput).getRow(0);
	}

	@Test
	public void missingFileGivesErrorRow() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("0", "*ERROR");
		// The expected message holds the relative name resolved against the working directory.
		expected.put("1", "File " + new File("no/such.jpg").getAbsolutePath() + " not exists");
		assertEquals(expected, invoke("ImageFileName", "no/such.jpg"));
	}

	@Test
	public void tagsAreTranslatedClasses() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("0", "rosso");
		expected.put("1", "blu");
		// Expects one column per class, numbered from 0 in the service's order, each translated
		// from English into the TagsLocale.
		assertEquals(expected, invoke("ImageFileName", image.getPath(), "TagsLocale", "it"));
	}

	@Test
	public void rawDataIsTheServiceAnswer() {
		Map<String, String> row = invoke("ImageFileName", image.getPath(), "TagsLocale", "it", "RawDataResponse", "yes");
		assertEquals(1, row.size());
		// (?s) lets .* cross line breaks, and red must come before blue in the single column
		// holding the answer.
		assertTrue(row.get("0"), row.get("0").matches("(?s).*\"class\": \"red\".*\"class\": \"blue\".*"));
	}

	@Test
	public void translationPivotsThroughEnglishOnlyFromAnotherLanguage() {
		WatsonConf watsonConf = new WatsonConf();
		watsonConf.setLanguageTranslationCredentialsUser("user");
		WatsonLanguageTranslationService service = new WatsonLanguageTranslationService(watsonConf);
		assertEquals("rosso", service.translate("rouge", "fr", "it"));
		assertNull(service.translate("red", "en", "de"));
		// No model from German: neither to English nor through it
		assertNull(service.translate("rot", "de", "en"));
		assertNull(service.translate("rot", "de", "it"));
	}

	@Test
	public void manualRunPrintsTheClassesOfTheBrioche() {
		// Standard output is restored in finally so a failing main does not leave later output
		// captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			VisualRecognizer.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Expects main's printout to hold key 0 with a JSON value naming a brown class.
		assertTrue(printed.toString(), printed.toString().matches("(?s).*Tag Key = 0, Tag Value = \\{.*\"class\": \"brown\".*"));
	}

}
