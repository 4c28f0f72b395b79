package com.ibm.tivoli.monitoring.workbench.widgets;

import java.util.EventObject;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This class is basically a validator for any Text object that we
 * want validated to the degree that it only contains specified
 * characters.
 */
public class VerifiedText implements VerifyListener
{
	//----------------------------------------------------------------------------
	// Constant defines for the different validation types.
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------	
	public final static String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n\n5724-C04\n\nCopyright Sample Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

	public final static int VOID = 0;

	public final static int BOOLEAN = 1;

	public final static int UINT8 = 2;

	public final static int SINT8 = 4;

	public final static int UINT16 = 8;

	public final static int SINT16 = 0x10;

	public final static int UINT32 = 0x20;

	public final static int SINT32 = 0x40;

	public final static int UINT64 = 0x80;

	public final static int SINT64 = 0x100;

	public final static int REAL32 = 0x200;

	public final static int REAL64 = 0x400;

	public final static int CHAR16 = 0x800;

	public final static int STRING = 0x1000;

	public final static int DATETIME = 0x2000;

	public final static int REFERENCE = 0x8000;

	public final static int ARRAY = 0x10000;

	/**
	 * Denotes that the control cannot take zero as an input
	 */
	public final static int NO_ZERO = 0x100000;

	/**
	 * Denotes that the control can store an empty string as a value
	 */
	public final static int ALLOW_EMPTY = 0x1000000;

	/**
	 * Holds the type of validation taking place
	 */
	private int validationType = VOID;

	/**
	 * The actual text object being validated
	 */
	private Text textObj;

	/**
	 * For numeric types, keep the max allowable text length
	 */
	private int maxLength = -1;

	/**
	 * For numeric types, keep a string reference to the max value
	 */
	private String maxValStr = "0";

	/**
	 * Does this control allow a 0 value to be put in
	 */
	private boolean allowZero = true;

	/**
	 * Can the control contain an empty string
	 */
	private boolean allowEmpty = false;

	/**
	 * Indicates if a custom lower and upper bounding is used
	 */
	private boolean useCustomBounds = false;

	/**
	 * A custom lower bound
	 */
	private int lowerBound;

	/**
	 * A custom upper bound
	 */
	private int upperBound;

	//----------------------------------------------------------------------------
	/**
	 * Validates integer input against a custom lower and upper bound
	 */
	public VerifiedText(Text obj, int min, int max)
	{
		// The ranged form never sets textObj or validationType, so only the useCustomBounds branch
		// of verifyText applies to it.
		useCustomBounds = true;
		lowerBound = min;
		upperBound = max;

		// The limit is the digit count of max, e.g. max 100 gives 3 characters; with a negative
		// min, a longer negative value can't be typed in full.
		obj.setTextLimit(Integer.toString(max).length());
	}

	//----------------------------------------------------------------------------
	/**
	 * Validates input of the given type
	 * 
	 * @param obj
	 * @param type
	 * @param allowEmpty
	 *            indicates whether the control can be empty
	 */
	public VerifiedText(Text obj, int type, boolean allowEmpty)
	{
		this(obj, type);

		this.allowEmpty = allowEmpty;
	}

	//----------------------------------------------------------------------------
	/**
	 * Validates input of the given type and limits the text length
	 * for numeric types
	 */
	public VerifiedText(Text obj, int type)
	{
		this.textObj = obj;

		validationType = type;

		// NO_ZERO is a modifier bit, not a type; it is stripped here so the switch below sees the
		// plain type value.
		if ((validationType & NO_ZERO) == NO_ZERO)
		{
			allowZero = false;
			validationType = validationType ^ NO_ZERO;
		}

		// These types get no character checks: they fall to VOID, which no case in verifyText
		// handles, so their edits are left as they arrive.
		if (validationType == REFERENCE || validationType == DATETIME
				|| validationType == BOOLEAN)
		{
			validationType = VOID;
		}

		// compute the default maxLength for the different types

		switch (validationType)
		{
			// maxLength is the digit count of maxValStr, e.g. "255" is 3; verifyText relies on
			// that equality to compare the strings in its boundary case.
			case UINT8:
				maxValStr = "255";
				maxLength = 3;
				break;
			// Signed types keep maxValStr "0"; their range check is a real parse in
			// convertSignedStringToValue, and the extra character is for the '-'.
			case SINT8:
				maxLength = 4;
				break;
			case UINT16:
				maxValStr = "65535";
				maxLength = 5;
				break;
			case SINT16:
				maxLength = 6;
				break;
			case UINT32:
				maxValStr = "4294967295";
				maxLength = 10;
				break;
			case SINT32:
				maxLength = 11;
				break;
			case UINT64:
				maxValStr = "18446744073709551615";
				maxLength = 20;
				break;
			case SINT64:
				maxLength = 20;
				break;
			// CHAR16 allows one digit; the "65535" value is never reached because a 1-character
			// text can't match its length.
			case CHAR16:
				maxValStr = "65535";
				maxLength = 1;
				break;
			default:
				break;
		}

		// Only types with a computed length limit the widget; STRING, REAL32, REAL64 and VOID stay
		// unlimited.
		if (maxLength > 0)
		{
			obj.setTextLimit(maxLength);
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * Validate that the input to the text object is what would be
	 * expected given the type passed in to the constructor
	 * 
	 * @param e the event object
	 */
	public void verifyText(VerifyEvent e)
	{
		Object temp = ((EventObject) e).getSource();

		try
		{
			String fullText = ((Text) temp).getText();

			int textLength = fullText.length();

			String text;

			// Rebuilds the text as it would look after the edit, so the value checks below see the
			// whole result, not only the inserted piece. Example: "12" with "3" inserted at 1
			// gives "132".
			if (((Text) temp).getText().length() > 0)
			{
				if (e.start == 0 && e.end == textLength)
				{
					text = e.text;
				}
				else if (e.start == e.end && e.start == textLength)
				{
					text = fullText.concat(e.text);
				}
				else if (e.start == e.end && e.start < textLength)
				{
					String leftPart = fullText.substring(0, e.start);
					String rightPart = fullText.substring(e.start);

					text = leftPart.concat(e.text).concat(rightPart);
				}
				else if (e.start == 0 && e.end < textLength)
				{
					String cutText = fullText.substring(e.end);

					text = e.text.concat(cutText);
				}
				else if (e.start > 0 && e.end < textLength)
				{
					String leftPart = fullText.substring(0, e.start);
					String rightPart = fullText.substring(e.end);

					text = leftPart.concat(e.text).concat(rightPart);
				}
				else if (e.end == textLength)
				{
					String leftPart = (fullText.substring(0, e.start));

					text = leftPart.concat(e.text);
				}
				else
				{
					// Any edit that doesn't fit one of the cases above is checked as an empty
					// result.
					text = "";
				}
			}
			else
			{
				text = e.text;
			}

			if (useCustomBounds) // do the validation for an ranged signed type
			{
				if (text.length() > 0)
				{
					try
					{
						// A lone '-' is let through as the start of a negative entry, but not when
						// the field already holds just "-".
						if (lowerBound < 0 && text.equals("-")
								&& !fullText.equals("-"))
						{
							e.doit = true;
						}
						else
						{
							int val = Integer.parseInt(text);

							if (val >= lowerBound && val <= upperBound)
							{
								e.doit = true;
							}
							else
							{
								e.doit = false;
							}
						}
					}

					catch (NumberFormatException n)
					{
						e.doit = false;
					}
				}
				else
				{
					// Clearing the field is always permitted in ranged mode, whatever the bounds.
					e.doit = true;
				}
			}
			else
			{
				switch (validationType) // do validation on normal types
				{
					case UINT8:
					case UINT16:
					case UINT32:
					case UINT64:
					case CHAR16:

						if (validateNumbers(e))
						{
							// For equal-length strings of digits, compareTo matches numeric order,
							// so "256" > "255" is refused; shorter text can't exceed the maximum.
							if (text.length() > maxLength)
							{
								e.doit = false;
							}
							else if (text.length() < maxLength)
							{
								// Only the single text "0" is refused; "00" or "05" still pass.
								if (allowZero == false) // is 0 permissible?
								{
									if (text.equals("0"))
									{
										e.doit = false; // ok, just a 0, thats not good
									}
									else
									{
										e.doit = true; // ok, although it is incomplete
									}
								}
								else
								// 0 is allowed, so what is there is ok so far
								{
									e.doit = true;
								}
							}
							else
							// boundary condition
							{
								// When the compare passes, doit is left as the event set it.
								if (text.length() == maxValStr.length()
										&& text.compareTo(maxValStr) > 0)
								{
									e.doit = false;
								}
							}
						}
						else
						// not a number
						{
							e.doit = false;
						}
						break;
					case SINT8:
					case SINT16:
					case SINT32:
					case SINT64:

						if (validateSignedNumbers(e))
						{
							// we want the operator to be able to enter a leading
							// '-' even though the default value is 0.
							// So make sure that an empty string allows a '-'...

							if (fullText.length() == 0
									&& e.text.compareTo("-") == 0)
							{
								e.doit = true; // yes, a '-' is ok at this point
							}
							else if (e.start == 0
									&& e.end == fullText.length()
									&& e.text.compareTo("-") == 0)
							// replace mode
							{
								e.doit = true;
							}
							else
							{
								try
								{
									// Called only for its exception: a value outside the type's
									// range, such as 128 for SINT8, throws and the edit is
									// refused.
									if (text.length() > 0 && !text.equals("-"))
										convertSignedStringToValue(text,
												validationType);
								}
								catch (NumberFormatException f)
								{
									e.doit = false;
								}

							}
						}
						else
						// not a number
						{
							e.doit = false;
						}
						break;

					case REAL32:

						e.doit = validateFloatingPoint(text, false);
						break;

					case REAL64:
						e.doit = validateFloatingPoint(text, true);
						break;

					case STRING:
						e.doit = validateIdentifier(e);
						break;
				}
			}

		}

		catch (Exception g)
		{
			g.printStackTrace();
			e.doit = false;
		}
	} // end verifyText()

	//----------------------------------------------------------------------------
	/**
	 * @param text
	 * @param f true to parse as a double, false as a float
	 * @return boolean
	 */
	private boolean validateFloatingPoint(String text, boolean f)
	{
		boolean isValid = true;

		try
		{

			if (text.length() > 0)
			{
				// The parse rejects malformed numbers; the loop then refuses letters that parse
				// accepts, e.g. "1e5" or "NaN".
				if (f)
					(new Double(text)).floatValue(); // what the heck, lets try
				else
					(new Float(text)).floatValue(); // what the heck, lets try

				for (int i = 0; i < text.length(); i++)
				{
					char ch = text.charAt(i);

					if (Character.isDigit(ch))
						continue;

					if (ch == '+')
						continue;

					if (ch == '-')
						continue;

					if (ch == '.')
						continue;

					isValid = false;
					break;
				}
			}
			else
			// an empty string

			{
				// Whether an empty field is accepted is set by the allowEmpty constructor.
				isValid = allowEmpty;
			}

		}

		catch (NumberFormatException e)
		{
			isValid = false;
		}

		return isValid;
	}

	//----------------------------------------------------------------------------
	/**
	 * Convert a string to its corresponding number using the type
	 * in vt which would be one of SINT8, SINT16, SINT32, SINT64
	 * 
	 * @param vt one of SINT8, SINT16, SINT32, SINT64
	 * @exception NumberFormatException if the string can't be
	 *                parsed
	 */
	private static void convertSignedStringToValue(String text, int vt)
			throws NumberFormatException
	{
		switch (vt)
		{
			case SINT8:
				Byte.parseByte(text);

				break;
			case SINT16:
				Short.parseShort(text);

				break;
			case SINT32:
				Integer.parseInt(text);

				break;
			case SINT64:
				Long.parseLong(text);

				break;
		}
	}

	//----------------------------------------------------------------------------
	/**
	 * This validates inserted text as an identifier: a letter or a
	 * character in 0x80-0xFFEF first, then letters, digits, '_' or
	 * characters in 0x80-0xFFEF
	 * 
	 * @param e
	 * @return true if the inserted text is valid
	 */
	private static boolean validateIdentifier(VerifyEvent e)
	{
		boolean result = true;

		// Only the inserted text is checked; the first-character rule applies only when inserting
		// at position 0.
		for (int i = 0; i < e.text.length(); i++)
		{
			char c = e.text.charAt(i);

			if (e.start == 0 && i == 0)
			{
				if (!isValidStartChar(c))
				{
					result = false;
					break;
				}
			}

			else
			{
				if (!isValidChar(c))
				{
					result = false;
					break;
				}
			}

		}

		return result;
	}

	//----------------------------------------------------------------------------
	/**
	 * Checks that the inserted text contains only digits
	 * 
	 * @param event
	 * @return boolean
	 */
	private static boolean validateNumbers(VerifyEvent event)
	{
		boolean result = true;

		// Checks only the inserted text; '-' and '+' are refused, so unsigned fields take digits
		// only.
		for (int i = 0; i < event.text.length(); i++)
		{
			if (!Character.isDigit(event.text.charAt(i)))
			{
				result = false;
				break;
			}
		}

		return result;
	}

	//----------------------------------------------------------------------------
	/**
	 * Checks the inserted text of a signed number; a '-' is only
	 * allowed as the first character of the field
	 * 
	 * @param e
	 * @return boolean
	 */
	private static boolean validateSignedNumbers(VerifyEvent e)
	{
		boolean result = true;

		for (int i = 0; i < e.text.length(); i++)
		{
			char c = e.text.charAt(i);

			if (e.start == 0 && i == 0)
			{
				if (!isValidStartNumber(c))
				{
					result = false;
					break;
				}
			}

			else
			{
				// Positions after the first use the identifier character set, so letters and '_'
				// pass here too; the range parse in verifyText then refuses them.
				if (!isValidChar(c))
				{
					result = false;
					break;
				}
			}

		}

		return result;
	}

	//----------------------------------------------------------------------------
	/**
	 * Method isValidStartNumber
	 * 
	 * @param c
	 * @return boolean
	 */
	private static boolean isValidStartNumber(char c)
	{
		// Start chars are a minus or a digit

		if (c == '-' || (c >= '0' && c <= '9'))
		{
			return true;
		}

		return false;
	}

	//----------------------------------------------------------------------------
	/**
	 * Method isValidStartChar
	 * 
	 * @param c
	 * @return boolean
	 */
	private static boolean isValidStartChar(char c)
	{
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
				|| (c >= 0x80 && c <= 0xFFEF))
		{
			return true;
		}

		return false;
	}

	//----------------------------------------------------------------------------
	/**
	 * Method isValidChar
	 * 
	 * @param c
	 * @return boolean
	 */
	private static boolean isValidChar(char c)
	{
		if (c == '_' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
				|| (c >= 'a' && c <= 'z') || (c >= 0x80 && c <= 0xFFEF))
		{
			return true;
		}

		return false;
	}

}
