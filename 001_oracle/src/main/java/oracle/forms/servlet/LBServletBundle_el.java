package oracle.forms.servlet;

import java.util.ListResourceBundle;

/**
 * This class is the Greek resource bundle for the
 * load balancing servlet
 */
public class LBServletBundle_el
	extends ListResourceBundle
{
	/**
	 * This method returns the table of messages and their identifiers.
	 */
	public Object[][] getContents()
	{
		// Keys missing here fall back to the parent bundle, LBServletBundle.
		return sMessageStrings;
	}

	//
	// Add only the messages whose text has been translated.
	//
	private static final Object[][] sMessageStrings =
	{
    	{"BADCFG", "Σφάλμα Forms Servlet.\n"+
                  "Η τιμή για την παράμετρο configFileName δεν υπάρχει ή δεν είναι έγκυρη.\n"+
                  "Ελέγξτε τη διαμόρφωση servlet για να βεβαιωθείτε ότι η τιμή αυτή ορίζει ένα έγκυρο αρχείο."},
    	{"BADHTMLJ", "Σφάλμα Forms Servlet.\n"+
                  "Η τιμή για την παράμετρο baseHTMLJinitiator δεν υπάρχει ή δεν είναι έγκυρη.\n"+
                  "Ελέγξτε τη διαμόρφωση servlet για να βεβαιωθείτε ότι η τιμή αυτή ορίζει ένα έγκυρο αρχείο."},
    	{"BADHTML", "Σφάλμα Forms Servlet.\n"+
                  "Η τιμή για την παράμετρο baseHTML δεν υπάρχει ή δεν είναι έγκυρη.\n"+
                  "Ελέγξτε τη διαμόρφωση servlet για να βεβαιωθείτε ότι η τιμή αυτή ορίζει ένα έγκυρο αρχείο."},
		{"NOLB", "Σφάλμα Forms Servlet.\n"+
                  "Δεν είναι δυνατή η επικοινωνία με το Server ισορροπίας φόρτωσης του Forms στο {0}:{1,number,#######}."},
    	{"BADPRS", "Σφάλμα Forms Servlet.\n"+
                  "Σφάλμα κατά την ανάλυση του αρχείου διαμόρφωσης στη γραμμή {0}."},
		{"FATAL", "Σφάλμα Forms Servlet.\n"+
				  "Κρίσιμο σφάλμα.\n"+
				  "Δεν είναι δυνατή η επεξεργασία της αίτησης.\n"+
				  "Λεπτομέρειες: {0}"}
	};
}
