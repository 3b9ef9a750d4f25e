/*
 * Checks key lookup in a bundle translator and in a file translator registered under a category
 * number, and the fallback that returns the key itself when no translator holds it.
 */
package pnm.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Translator: bundle, file, default and category translators, and keys they do not hold.
 */
public class TranslatorTest
{
	@Test
	public void readmeExampleAndBundleTranslator()
	{
		Translator.createDefaultTranslator("swdl.SWDLResources");
		assertEquals("File Manager", Translator.defaultTranslate("FILE.panel_title"));
		// An unknown key comes back unchanged, and so does any key looked up through a bundle that
		// cannot be found.
		assertEquals("no.such.key", Translator.defaultTranslate("no.such.key"));
		assertEquals("FILE.panel_title", new Translator("no.such.Bundle").translate("FILE.panel_title"));
	}

	@Test
	public void fileAndCategoryTranslators() throws Exception
	{
		File dir = new File(System.getProperty("java.io.tmpdir"));
		File file = new File(dir, "translator-test.properties");
		try (FileWriter writer = new FileWriter(file))
		{
			writer.write("greeting=Hello\n");
		}
		Translator.createTranslator(3, dir.getPath() + "/", file.getName());
		assertEquals("Hello", Translator.defaultTranslate(3, "greeting"));
		assertEquals("farewell", Translator.defaultTranslate(3, "farewell"));
		// Category 9 was never created, so its lookup falls back to the key.
		assertEquals("greeting", Translator.defaultTranslate(9, "greeting"));
		// Re-creating category 3 from a missing file replaces the loaded translator, so greeting
		// is no longer translated.
		Translator.createTranslator(3, dir.getPath() + "/", "missing.properties");
		assertEquals("greeting", Translator.defaultTranslate(3, "greeting"));
		file.delete();
	}
}
