/*
 * Parses an INI-style file once, in the constructor. Blank lines and lines starting with ';' or
 * '#' are skipped, bracketed lines switch the current section, and name=value lines are stored as
 * FormsCfg records tagged with that section. Section names also go to a separate list that
 * checkConfigName tests. Lookups scan the records in file order and compare section and name
 * case-insensitively, so the first match wins. A bad header or a read failure stops parsing and
 * leaves its line number for getErrorLine, while the entries read before it are kept.
 */
package oracle.forms.servlet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ConfigFileParser
{
    /**
     * FormsCfg records in file order; the constructor lowercases each name before storing it.
     */
    private Vector mcfgVector;
    private Vector mConfigNames;
    /**
     * Stays 0 when the whole file was read without a syntax or read error.
     */
    private int mErrorLineNumber = 0;
    public ConfigFileParser(String fileName)
      throws FileNotFoundException
    {
        mcfgVector  = new Vector(40, 10);
        mConfigNames = new Vector(10, 5);
        FileReader     fileReader = new FileReader(fileName);
        // Entries that come before any section header belong to "default".
        String         section = new String("default");
        BufferedReader bufReader;
        String         inputLine;
        int            lineNumber=0;
        bufReader = new BufferedReader(fileReader);
        try {
            while((inputLine=bufReader.readLine())!=null) {
                lineNumber++;
                inputLine = inputLine.trim();

                if((inputLine.length() == 0) ||      // empty line
                   (inputLine.charAt(0) == ';') ||   // comment
                   (inputLine.charAt(0) == '#'))     // comment
                    continue;                    

                int index_LBOracle = -1;
                int index_RBOracle = -1;

                // if line starts with '[',
                // then we found a section name 

                if(inputLine.charAt(0) == '[') {
                    // is there a closing square bracket?
                    index_LBOracle = 1;
                    // The header ends at the first ']' and any text after it is ignored, so "[web]
                    // x" names section "web".
                    index_RBOracle = inputLine.indexOf(']');
                        
                    // A '[' with no ']' ends the whole parse, and no later line is read.
                    if((index_RBOracle == -1)) {
                        System.out.println("Syntax error at line " 
                                           + lineNumber + ": invalid section name " 
                                           + inputLine);
                        mErrorLineNumber = lineNumber;
                        return;
                    }
                    String sectionName = inputLine.substring(index_LBOracle,
                                                              index_RBOracle);
                    sectionName = sectionName.trim();
                    // For example, "[.dev]" becomes section "default.dev".
                    if(sectionName.startsWith(".")) {
                        // a name starting with '.' is a subsection of "default"
                        section = new StringBuffer("default").append(sectionName).toString();
                    } else {
                        section = sectionName;
                    }
                    // Each header is recorded, even a repeated one or one with no entries under
                    // it.
                    mConfigNames.addElement(section);
                    continue;
                } 
            
                index_LBOracle = 0;
                // The line is split at the first '=', so "a = b=c" gives name "a" and value "b=c".
                // Lines without any '=' are dropped without an error.
                index_RBOracle = inputLine.indexOf('=');
                if((index_RBOracle == -1)) {
                    continue;     // skip garbage
                }
                String name = inputLine.substring(index_LBOracle, index_RBOracle);
                name = name.trim();
                String value = inputLine.substring(index_RBOracle+1);
                value = value.trim();
                    // section name, name, value
                    addCfgValue(section, name.toLowerCase(), value);
            }
        } 

        catch(IOException e) { mErrorLineNumber = lineNumber; }

        finally {
            // A failure while closing is ignored and does not set the error line.
            try  { bufReader.close(); }
            catch(IOException e) { }
        } 


    }
    public void addCfgValue(String section, String name, String value)
    {
          mcfgVector.addElement( new FormsCfg(section, name, value) );
    }
    public boolean checkConfigName(String sectionName)
    {  
        for(int i=0;i<mConfigNames.size();i++)
        {
            // The test is case-insensitive and runs against every header seen, including the
            // "default.x" forms.
            if(((String)mConfigNames.elementAt(i)).equalsIgnoreCase(sectionName))
                return true;
        }
        return false;
    }
    public String getCfgValue(String section, String name)
    {

        for(int i=0;i<mcfgVector.size();i++)
        {
            if((((FormsCfg)mcfgVector.elementAt(i)).cfgSection.equalsIgnoreCase(section)) &&
               (((FormsCfg)mcfgVector.elementAt(i)).cfgName.equalsIgnoreCase(name)))
            {

                // The first match is returned, so a later duplicate name in the same section is
                // never seen.
                return ((FormsCfg)mcfgVector.elementAt(i)).cfgValue;
            }
        }

        // null means no such section and name pair exists; a line such as "a=" yields "" instead.
        return null;
    }

    public int getErrorLine()
    {
        return mErrorLineNumber;
    }

    public Vector getNameEqualValueParams(String section)
    {
        Vector result = new Vector();
        for(int i=0;i<mcfgVector.size();i++)
        {   
            FormsCfg cfg= (FormsCfg)mcfgVector.elementAt(i);
            if((cfg.cfgSection.equalsIgnoreCase(section)) )
            {   
                // Names come back uppercased in file order, so a stored "port" with value "9000"
                // gives "PORT=9000".
                result.addElement(new StringBuffer(cfg.cfgName.toUpperCase()).append("=").append(cfg.cfgValue).toString());
            } 
        }
        return result;
   }

}
