/*
 * Holds one parsed name=value entry together with the section it appeared under.
 */
package oracle.forms.servlet;

public class FormsCfg
{
      String cfgSection;
      String cfgName, cfgValue;
      public FormsCfg(String cfgSection, String cfgName, String cfgValue)
      {
           this.cfgSection = cfgSection;
           this.cfgName = cfgName;
           this.cfgValue = cfgValue;
      }
}
