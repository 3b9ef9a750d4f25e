package pnm.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import swdl.Util.SwdlLogger;

/**
 * A class for translating keys to strings using resource bundles.
 */
public class Translator
{
    /**
     * Sets up a simple translator.
     */
    public Translator(String bundleName)
    {
        try
        {
            // On a missing bundle, _resBundle stays null and translate() returns keys unchanged.
            _resBundle = ResourceBundle.getBundle(bundleName);
        }
        catch(MissingResourceException e)
        {
            _resBundle = null;
            SwdlLogger.error("Translator", "Unable to load resource bundle - "
                    + bundleName);
        }
    }

    public Translator(String directory, String fileName)
    {
        // The path is plain concatenation, so the directory needs its trailing separator: "lang/"
        // + "en.properties".
        try (FileInputStream in = new FileInputStream(directory + fileName))
        {
            _resBundle=new PropertyResourceBundle(in);
        }
        catch(MissingResourceException e)
        {
            _resBundle = null;
            SwdlLogger.error("Translator", "Unable to load resource bundle - "
                    + fileName + "  " + e);
        }  catch (FileNotFoundException e) {
            _resBundle = null;
            SwdlLogger.error("Translator", "file not found exception: " + e);

        } catch (IOException e) {
            _resBundle = null;
            SwdlLogger.error("Translator", "IOException: " + e);
        }
    }


    /**
     * Sets up a 'default' translator to be used by defaultTranslate()
     */
    public static void createDefaultTranslator(String bundleName)
    {
        // Replaces any earlier default translator.
        classDefaultTranslator = new Translator(bundleName);
    }

    public static void createDefaultTranslator(String directory, String filename)
    {
        classDefaultTranslator = new Translator(directory, filename);
    }

    public static Translator getDefaultTranslator()
    {
        return classDefaultTranslator;
    }

    /**
     * Translate a key using the default translator, setup with createDefaultTranslator
     * If the default translator is not setup, an error message is generated and the
     * original key is returned
     */
    public static String defaultTranslate(String key)
    {
        String result = key;
        if (classDefaultTranslator != null)
            result = classDefaultTranslator.translate(key);
        else
            SwdlLogger.error("Translator", "default translator not setup");
        return result;
    }

    /**
     * Create a translator for the given category using the named resource bundle.
     * If there is already a translator for this category, it is replaced.
     */
    public static void createTranslator(int category, String bundleName)
    {
        // New slots are null. Example: category 3 on an empty vector gives size 4, with slots 0 to
        // 2 null.
        if (c_translators.size() < category+1)
            c_translators.setSize(category+1);
        c_translators.setElementAt(new Translator(bundleName),category);
    }

    public static void createTranslator(int category, String directory, String filename)
    {
        if (c_translators.size() < category+1)
            c_translators.setSize(category+1);
        c_translators.setElementAt(new Translator(directory, filename),category);
    }

    public static Translator getTranslator(int category)
    {
        // Unlike defaultTranslate(int, String), this throws when category is not below the vector
        // size.
        return c_translators.elementAt(category);
    }


    /**
     * Translate a key using the category's translator, setup with createTranslator.
     * If the category's translator is not setup, an error message is generated and the
     * original key is returned
     */
    public static String defaultTranslate(int category, String key)
    {
        String result = key;
        Translator translator = null;
        // A category past the end, or with a null slot, falls back to the key itself.
        if (category < c_translators.size())    translator = c_translators.elementAt(category);
        if (translator != null)
            result = translator.translate(key);
        else
            SwdlLogger.error("Translator", "No translator for category: " + Integer.toString(category));
        return result;
    }

    /**
     * Translate a key using this translator.
     * If no resource bundle is setup, or the key is not found, the original
     * key is returned.
     */
    public String translate(String key)
    {
        String result = key;
        // A null or empty key is returned as is, without a lookup.
        if ((key != null) && (!key.equals("")) && (_resBundle != null))
        {
            try
            {
                result = _resBundle.getString(key);
                SwdlLogger.warn("Translator", "find string for key "+key);
            }
            catch(MissingResourceException e)
            {
                SwdlLogger.warn("Translator", "could not find string for key "+key);
                result = key;
            }
        }
        return result;
    }

    /**
     * The translator's resource bundle.
     */
    private ResourceBundle _resBundle=null;

    /**
     * The 'default' translator.
     */
    static public Translator classDefaultTranslator = null;

    static private Vector<Translator> c_translators = null;     // a vector of translators, by category

    static
    {
        c_translators = new Vector<Translator>();
    }
}
