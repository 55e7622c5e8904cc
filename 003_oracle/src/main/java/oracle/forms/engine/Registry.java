package oracle.forms.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

/**
 * The client's settings read from registry files (oracle/forms/registry/Registry.dat, then the
 * application's own <serverApp>.dat): lines "[section]" and "key=value" (ISO-8859-1, blanks
 * around names and values ignored, lines starting with # skipped). A later file's entries replace
 * those of the same section and key.
 */
public class Registry
{
  // section name -> Hashtable of key -> value
  private Hashtable mSections = new Hashtable();

  /**
   * @param serverApp the application the client runs (its file is loaded after the base one)
   */
  public Registry(String serverApp)
  {
  }

  public void loadRegistry(URL url) throws IOException
  {
    InputStream in = url.openStream();
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
      Hashtable section = null;
      for (String line; (line = reader.readLine()) != null; )
      {
        line = line.trim();
        // A header needs a ']' after its '['. A later file that names the same section adds to the
        // table already there.
        if (line.startsWith("[") && line.indexOf(']') > 0)
        {
          String name = line.substring(1, line.indexOf(']')).trim();
          section = (Hashtable) mSections.get(name);
          if (section == null)
          {
            section = new Hashtable();
            mSections.put(name, section);
          }
        }
        else if (section != null && !line.startsWith("#") && line.indexOf('=') > 0)
        {
          // Only lines after a header count, and the key must not be empty. The value runs to the
          // end of the line, so "a=b=c" gives key a and value "b=c".
          int eq = line.indexOf('=');
          // A repeated key replaces the earlier value, whether in the same file or a later one.
          section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
      }
    }
    finally
    {
      in.close();
    }
  }

  /**
   * The value of the key in the section, null when there is none.
   */
  public String getEntry(String section, String key)
  {
    Hashtable entries = (Hashtable) mSections.get(section);
    return (entries == null) ? null : (String) entries.get(key);
  }
}
