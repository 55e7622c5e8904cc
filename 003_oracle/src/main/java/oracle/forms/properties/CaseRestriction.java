package oracle.forms.properties;

/**
 * The case a text item folds its value to (property 199, CASE_FOLD): 0 none, 1 upper, 2 lower,
 * 3 as typed; the text delegates index their case filters with it.
 */
public class CaseRestriction extends Property
{
  private static final CaseRestriction[] sValues = { new CaseRestriction(0), new CaseRestriction(1), new CaseRestriction(2), new CaseRestriction(3) };

  private CaseRestriction(int id)
  {
    super(id);
  }

  public static CaseRestriction getInstance(int id)
  {
    // Returns the shared instance for 0 to 3. Any other id throws ArrayIndexOutOfBoundsException.
    return sValues[id];
  }
}
