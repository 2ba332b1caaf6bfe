package nz.co.ixletro.constants;

/**
 * General Constant use for help pages
 * 
 *
 */
public class HelpConstant {

	/*
	 * Help Constants for help pages
	 */
	public static final int ONECARD_LOGIN_HELP = 1000;
	/**
	 * Help page ids start at 1000, clear of the fragment ids and sort codes in
	 * UserInterfaceElements.
	 */
	public static final int SHOPPING_LIST_HELP = 1001;
}
