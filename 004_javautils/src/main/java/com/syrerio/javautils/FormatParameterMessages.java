package com.syrerio.javautils;

import java.util.StringTokenizer;

/**
 * This class allows you to locate "insert" placeholder tags
 * ("{0", "{1", ... followed by one closing character) within
 * the resource bundle string, and replace them with actual data.
 * Since it lends itself to cases where there are several
 * different "inserts" within the same message, the class
 * searches through the message and inserts objects which are
 * listed in order of appearance in the inserts[] array.
 */

public class FormatParameterMessages {

// Instance variables
    String ivMessage;


    private static final String COPYRIGHT = Copyright.getCopyright();


// Class variables
    private static final int MESSAGE_LENGTH = 50;

// Constructor
    public FormatParameterMessages() {
    }

    /**
     * Replaces each "{i" tag with inserts[i], where i is the array index; every tag also consumes
     * one following character, normally the closing brace.
     */
    public FormatParameterMessages(String message, String[] inserts) {

        int pos = -1;
        setMessage(message);

        for (int i = 0; i < inserts.length; i++) {
            pos = indexOfTag(message, "{" + Integer.toString(i), 0);
            if (pos > -1) {
                // Substitute insert parameter with string
                message = substituteParameters("{" + Integer.toString(i), inserts[i], pos);
            }
        }

    }

    /**
     * insertOrder[i] names the tag number that receives inserts[i]; insertOrder must be at least
     * as long as inserts.
     */
    public FormatParameterMessages(String message, String[] inserts, int[] insertOrder) {

        int pos = -1;
        setMessage(message);

        for (int i = 0; i < inserts.length; i++) {
            pos = indexOfTag(message, "{" + Integer.toString(insertOrder[i]), 0);
            if (pos > -1) {
                // Substitute parameter insert with string
                message = substituteParameters("{" + Integer.toString(insertOrder[i]), inserts[i], pos);
            }
        }

    }

    // Getter and Setter methods
/**
 * Returns the message.
 * @return String
 */
    public String getMessage() {
        return ivMessage;
    }

/**
 * Sets the message.
 * @param message The message to set
 */
    public void setMessage(String message) {
        this.ivMessage = message;
    }

    /**
     * Replaces every occurrence of pParameter from pStartPos onward in the stored message, and
     * stores and returns the result.
     */
    public String substituteParameters(String pParameter, String pInsert, int pStartPos) {

        // Local variable
        int tokenIndex = 0;
        int startPos = 0;
        int count = -1;
        String modMessage = new String(this.ivMessage);
        String tempInsert = pInsert;

        boolean firstTimeThru = true;
        boolean match = false;

        // Search for tag
        tokenIndex = pStartPos;
        startPos = pStartPos;

        while (true) {

            if (tokenIndex != -1) {
                // Concatenate string
                if (tokenIndex >= 0) {
                    // The extra +1 skips one character past the tag, e.g. "{0" plus "}" in "a {0}
                    // b" leaves " b". A tag at the very end of the message makes this throw
                    // StringIndexOutOfBoundsException.
                    String lowerHalf = modMessage.substring(tokenIndex + pParameter.length() + 1);

                    // Strip trailing blanks from the insert
                    while (tempInsert.endsWith(" ")) {
                        // A blank at index 0 makes the insert empty, so an all-blank insert
                        // becomes "".
                        if (tempInsert.lastIndexOf(" ") > 0) {
                            tempInsert = tempInsert.substring(0, tempInsert.lastIndexOf(" "));
                        } else {
                            tempInsert = "";
                        }
                    }

                    modMessage = modMessage.substring(0, tokenIndex) + tempInsert + lowerHalf;

                    startPos++;
                    // The search resumes after the inserted text, so an insert that itself
                    // contains the tag is not matched again.
                    tokenIndex = indexOfTag(modMessage, pParameter, tokenIndex + tempInsert.length());
                }
            } else {
                break;
            }
        }
        setMessage(modMessage);

        return modMessage;

    }

    /**
     * indexOf for a tag that skips longer tags: "{1" does not match inside "{10".
     */
    private static int indexOfTag(String message, String tag, int from) {
        int pos = message.indexOf(tag, from);
        while (pos > -1 && pos + tag.length() < message.length()
               && Character.isDigit(message.charAt(pos + tag.length())))
            pos = message.indexOf(tag, pos + 1);
        return pos;
    }

    /**
     * Formats length of message based on specified MESSAGE_LENGTH.
     *
     */
    private String formatMessage(String pMessage) {
        // need to insert tag for carriage return if the message increases above
        // the MESSAGE_LENGTH variable (default = 50).
        StringTokenizer token = new StringTokenizer(pMessage);
        int indexedAt = 0;
        String word = "";
        String line = "";
        String returnedString = "";

        // Messages of 50 characters or less return an empty string, not the message.
        if (pMessage.length() > MESSAGE_LENGTH) {
            while (token.hasMoreTokens()) {

                word = (String) token.nextElement();
                // indexOf finds the first occurrence of the word, so repeated words can report an
                // earlier position than the token being read.
                indexedAt = pMessage.indexOf(word);

                // Check length and insert carriage return
                if (indexedAt > MESSAGE_LENGTH) {

                    // Breaks before the first word starting beyond column 50; each break is a
                    // newline followed by one space.
                    returnedString = returnedString + pMessage.substring(0, indexedAt) + "\n ";
                    pMessage = pMessage.substring(indexedAt);

                    line = "";
                } else {
                    // Remember the first word of the line and search again
                    // when it repeats
                    if (line.equals("")) {
                        line = word;
                    } else if (line.equals(word)) {
                        indexedAt = pMessage.indexOf(word, indexedAt);
                    }
                }
            }

            if (indexedAt <= MESSAGE_LENGTH) {
                returnedString = returnedString + pMessage + "\n ";
            } else {
                if (pMessage.length()> 0)
                    returnedString = returnedString + pMessage;
            }
        }
        return returnedString;

    }
}
