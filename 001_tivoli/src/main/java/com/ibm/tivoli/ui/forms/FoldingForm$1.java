/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.tivoli.ui.forms;

class FoldingForm$1
        {
        }
