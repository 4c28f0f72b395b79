/*
 * Turns characters read through the static methods of ASCII_CharStream into Token objects.
 * getNextToken starts each token and runs jjMoveStringLiteralDfa0_0, which follows the fixed
 * literals of jjstrLiteralImages one character per jjMoveStringLiteralDfaN_0 step. It hands over
 * to the state-set automaton jjMoveNfa_0 for kinds with no fixed text, or when a literal cannot go
 * on. Each step records the kind found and its end position in jjmatchedKind and jjmatchedPos.
 * getNextToken then backs the stream up to that end, so the longest match wins. All scanning state
 * is static and shared, so only one instance may be built, and later input needs ReInit.
 */
package com.syrerio.m12tools.mappingstring.parser;

/**
 * This class <code>MSParserTokenManager</code> is java lexical analyzer.
 */
public class MSParserTokenManager implements MSParserConstants
{
	/**
	 * Chooses the automaton state that takes over when literal matching stops at position pos,
	 * given the literal kinds still possible (bit k of active stands for kind k, the index into
	 * jjstrLiteralImages). A result of -1 means no state continues. Example: active holding only
	 * bit 40, the "(" literal, at position 0 gives state 27, which looks for a '*' after the "(".
	 */
	private static final int jjStopStringLiteralDfa_0(int pos, long active)
	{
	   switch (pos)
	   {
	      case 0:
	         // Bits 47 and 57 are the ";" and "\\" literals; state 34 lets either grow into a
	         // longer kind-61 run.
	         if ((active & 0x200800000000000L) != 0L)
	            return 34;
	         if ((active & 0x10000000000L) != 0L)
	            return 27;
	         // Any "@" keyword candidate (bits 2 to 37 except 29, plus bit 56 for "@" alone)
	         // continues in state 39, which takes the 'T' or 'F' of the kind-29 forms. Example
	         // "@TRUE": no keyword has 'T' second, so jjMoveStringLiteralDfa1_0 falls back here at
	         // position 0, and state 39 follows 'T','R','U','E' from position 1.
	         if ((active & 0x100003fdffffffcL) != 0L)
	         {
	            return 39;
	         }
	         return -1;
	      // Only "@F" prefixes are handled at position 1: with bit 26 ("@FORMAT") or 35 ("@FIRST")
	      // still live, state 42 expects the 'A' of "@FALSE".
	      case 1:
	         if ((active & 0x804000000L) != 0L)
	            return 42;
	         return -1;
	      default :
	         return -1;
	   }
	}
	
	/**
	 * Runs jjMoveNfa_0 at pos + 1, the index of the character just read, from the state
	 * jjStopStringLiteralDfa_0 picks; a -1 start matches no state, so the recorded match is left
	 * as it was.
	 */
	private static final int jjStartNfa_0(int pos, long active)
	{
	   return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active), pos + 1);
	}
	/**
	 * Records a completed literal of this kind ending at pos and returns pos + 1, the number of
	 * characters consumed, without reading on, because no longer literal shares this prefix.
	 */
	private static final int jjStopAtPos(int pos, int kind)
	{
	   jjmatchedKind = kind;
	   jjmatchedPos = pos;
	   return pos + 1;
	}
	/**
	 * Records the literal, then reads one more character and lets the automaton start at state to
	 * extend it, so a longer non-literal token replaces the literal. At end of input it returns
	 * pos + 1 and the literal stands.
	 */
	private static final int jjStartNfaWithStates_0(int pos, int kind, int state)
	{
	   jjmatchedKind = kind;
	   jjmatchedPos = pos;
	   try
	   {
	   	curChar = ASCII_CharStream.readChar();
	   }
	   catch (java.io.IOException e)
	   {
	   	return pos + 1;
	   }
	   return jjMoveNfa_0(state, pos + 1);
	}
	/**
	 * Dispatches on a token's first character. A literal character either ends at once, records a
	 * tentative kind and tries longer literals, or records its kind and continues in the
	 * automaton; any other character starts the automaton in state 1 at position 0.
	 */
	private static final int jjMoveStringLiteralDfa0_0()
	{
	   switch (curChar)
	   {
	      // '!' is the kind-62 literal alone and may become "!=" (bit 46).
	      case 33:
	         jjmatchedKind = 62;
	         return jjMoveStringLiteralDfa1_0(0x400000000000L);
	      // '(' is kind 40 but may open the form that state 27 follows.
	      case 40:
	         return jjStartNfaWithStates_0(0, 40, 27);
	      case 41:
	         return jjStopAtPos(0, 41);
	      case 44:
	         return jjStopAtPos(0, 39);
	      case 46:
	         return jjStopAtPos(0, 38);
	      // ';' is kind 47; state 34 may extend it into a longer kind-61 match, which then
	      // replaces it.
	      case 59:
	         return jjStartNfaWithStates_0(0, 47, 34);
	      // '=' is kind 44 unless the next character makes "==" (bit 45).
	      case 61:
	         jjmatchedKind = 44;
	         return jjMoveStringLiteralDfa1_0(0x200000000000L);
	      // '@' alone is kind 56; the mask keeps every "@" keyword of jjstrLiteralImages (kinds 2
	      // to 37 except 29) as a candidate.
	      case 64:
	         jjmatchedKind = 56;
	         return jjMoveStringLiteralDfa1_0(0x3fdffffffcL);
	      // '\\' is kind 57, whose action in TokenLexicalActions reads one more character; state
	      // 34 may still extend it first.
	      case 92:
	         return jjStartNfaWithStates_0(0, 57, 34);
	      case 123:
	         return jjStopAtPos(0, 42);
	      case 125:
	         return jjStopAtPos(0, 43);
	      // No literal starts with this character, so the automaton decides the token from state
	      // 1.
	      default :
	         return jjMoveNfa_0(1, 0);
	   }
	}
	/**
	 * Reads a literal's second character and narrows the candidates, each case passing the bits of
	 * the kinds with that second character. At end of input it returns 1, keeping the
	 * one-character match jjMoveStringLiteralDfa0_0 recorded.
	 */
	private static final int jjMoveStringLiteralDfa1_0(long active)
	{
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(0, active);
	      return 1;
	   }
	   switch (curChar)
	   {
	      // '=' completes "==" (kind 45) after '=' and "!=" (kind 46) after '!', since only one of
	      // those bits can be in active.
	      case 61:
	         if ((active & 0x200000000000L) != 0L)
	            return jjStopAtPos(1, 45);
	         else if ((active & 0x400000000000L) != 0L)
	            return jjStopAtPos(1, 46);
	         break;
	      case 67:
	         return jjMoveStringLiteralDfa2_0(active, 0x20000L);
	      case 69:
	         return jjMoveStringLiteralDfa2_0(active, 0x600000000L);
	      case 70:
	         return jjMoveStringLiteralDfa2_0(active, 0x804000000L);
	      case 73:
	         return jjMoveStringLiteralDfa2_0(active, 0x100008007cL);
	      case 76:
	         return jjMoveStringLiteralDfa2_0(active, 0x2000000000L);
	      case 77:
	         return jjMoveStringLiteralDfa2_0(active, 0x10000L);
	      case 78:
	         // "@N" (kind 27) is already complete, so it is recorded at position 1 while matching
	         // goes on for "@NULL" (bit 28) and "@NAME" (bit 31); if both fail, getNextToken backs
	         // up to "@N".
	         if ((active & 0x8000000L) != 0L)
	         {
	            jjmatchedKind = 27;
	            jjmatchedPos = 1;
	         }
	         return jjMoveStringLiteralDfa2_0(active, 0x90000000L);
	      case 79:
	         return jjMoveStringLiteralDfa2_0(active, 0x40000L);
	      case 80:
	         return jjMoveStringLiteralDfa2_0(active, 0x300ff80L);
	      case 83:
	         return jjMoveStringLiteralDfa2_0(active, 0x40000000L);
	      case 85:
	         return jjMoveStringLiteralDfa2_0(active, 0xf00000L);
	      case 86:
	         return jjMoveStringLiteralDfa2_0(active, 0x100000000L);
	      default :
	         break;
	   }
	   // No literal continues with this character; the automaton takes over using the candidates
	   // left at position 0.
	   return jjStartNfa_0(0, active);
	}
	/**
	 * Same scheme one character deeper, repeated by each jjMoveStringLiteralDfaN_0 up to 19: old
	 * is the candidate set before the previous character, active the kinds that character allowed,
	 * and their intersection is what survives. A case ends a kind with jjStopAtPos when no longer
	 * literal shares that prefix.
	 */
	private static final int jjMoveStringLiteralDfa2_0(long old, long active)
	{
	   // With no survivor the automaton restarts from the previous position's set old, so a
	   // partial keyword can still end as another token.
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(0, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      // At end of input the position count is returned and the match recorded earlier, if any,
	      // is what getNextToken uses.
	      jjStopStringLiteralDfa_0(1, active);
	      return 2;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa3_0(active, 0x2180008000L);
	      case 66:
	         return jjMoveStringLiteralDfa3_0(active, 0x40000L);
	      case 68:
	         return jjMoveStringLiteralDfa3_0(active, 0xcL);
	      case 69:
	         return jjMoveStringLiteralDfa3_0(active, 0x10000L);
	      case 70:
	         // "@IF" (kind 19) is the only candidate with 'F' third, so it ends here.
	         if ((active & 0x80000L) != 0L)
	            return jjStopAtPos(2, 19);
	         break;
	      case 73:
	         return jjMoveStringLiteralDfa3_0(active, 0x800000000L);
	      case 76:
	         return jjMoveStringLiteralDfa3_0(active, 0x600020000L);
	      case 78:
	         return jjMoveStringLiteralDfa3_0(active, 0x70L);
	      case 79:
	         return jjMoveStringLiteralDfa3_0(active, 0x4000000L);
	      case 82:
	         return jjMoveStringLiteralDfa3_0(active, 0x3007f80L);
	      case 83:
	         return jjMoveStringLiteralDfa3_0(active, 0xf00000L);
	      case 84:
	         return jjMoveStringLiteralDfa3_0(active, 0x1040000000L);
	      case 85:
	         return jjMoveStringLiteralDfa3_0(active, 0x10000000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(1, active);
	}
	private static final int jjMoveStringLiteralDfa3_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(1, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(2, active);
	      return 3;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa4_0(active, 0x40020000L);
	      case 69:
	         return jjMoveStringLiteralDfa4_0(active, 0x1000f0000cL);
	      case 73:
	         return jjMoveStringLiteralDfa4_0(active, 0x70L);
	      case 74:
	         return jjMoveStringLiteralDfa4_0(active, 0x40000L);
	      case 76:
	         return jjMoveStringLiteralDfa4_0(active, 0x110000000L);
	      case 77:
	         return jjMoveStringLiteralDfa4_0(active, 0x80000000L);
	      case 79:
	         return jjMoveStringLiteralDfa4_0(active, 0x3007f80L);
	      case 82:
	         return jjMoveStringLiteralDfa4_0(active, 0x804008000L);
	      case 83:
	         return jjMoveStringLiteralDfa4_0(active, 0x2600000000L);
	      case 84:
	         return jjMoveStringLiteralDfa4_0(active, 0x10000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(2, active);
	}
	private static final int jjMoveStringLiteralDfa4_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(2, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(3, active);
	      return 4;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa5_0(active, 0x8000L);
	      case 69:
	         // "@NAME" (kind 31) ends here.
	         if ((active & 0x80000000L) != 0L)
	            return jjStopAtPos(4, 31);
	         // "@ELSE" (kind 34) is complete but "@ELSEIF" (bit 33) may follow, so it is recorded
	         // at position 4 as a fallback while matching goes on.
	         if ((active & 0x400000000L) != 0L)
	         {
	            jjmatchedKind = 34;
	            jjmatchedPos = 4;
	         }
	         return jjMoveStringLiteralDfa5_0(active, 0x200040000L);
	      case 72:
	         return jjMoveStringLiteralDfa5_0(active, 0x10000L);
	      case 76:
	         // "@NULL" (kind 28) ends here.
	         if ((active & 0x10000000L) != 0L)
	            return jjStopAtPos(4, 28);
	         break;
	      case 77:
	         return jjMoveStringLiteralDfa5_0(active, 0x4000000L);
	      case 78:
	         return jjMoveStringLiteralDfa5_0(active, 0x4000000cL);
	      case 80:
	         return jjMoveStringLiteralDfa5_0(active, 0x3007f80L);
	      case 82:
	         return jjMoveStringLiteralDfa5_0(active, 0x1000f00000L);
	      case 83:
	         return jjMoveStringLiteralDfa5_0(active, 0x800020000L);
	      case 84:
	         // 'T' at position 4 either completes "@INIT" (kind 4), kept as a fallback for
	         // "@INITIAL" and "@INITIALIZATION" (bits 5 and 6), or ends "@LAST" (kind 37); their
	         // earlier characters differ, so only one applies.
	         if ((active & 0x10L) != 0L)
	         {
	            jjmatchedKind = 4;
	            jjmatchedPos = 4;
	         }
	         else if ((active & 0x2000000000L) != 0L)
	            return jjStopAtPos(4, 37);
	         return jjMoveStringLiteralDfa5_0(active, 0x60L);
	      case 85:
	         return jjMoveStringLiteralDfa5_0(active, 0x100000000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(3, active);
	}
	private static final int jjMoveStringLiteralDfa5_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(3, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(4, active);
	      return 5;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa6_0(active, 0x1004000000L);
	      case 67:
	         return jjMoveStringLiteralDfa6_0(active, 0x40000L);
	      case 68:
	         return jjMoveStringLiteralDfa6_0(active, 0x40f00000L);
	      case 69:
	         // "@VALUE" (kind 32) ends here.
	         if ((active & 0x100000000L) != 0L)
	            return jjStopAtPos(5, 32);
	         return jjMoveStringLiteralDfa6_0(active, 0x1007d00L);
	      case 73:
	         return jjMoveStringLiteralDfa6_0(active, 0x200000060L);
	      case 77:
	         return jjMoveStringLiteralDfa6_0(active, 0x8000L);
	      case 79:
	         return jjMoveStringLiteralDfa6_0(active, 0x10000L);
	      case 83:
	         return jjMoveStringLiteralDfa6_0(active, 0x20000L);
	      case 84:
	         // "@IDENT" (kind 3) becomes the fallback while "@IDENTITY" (bit 2) is tried;
	         // otherwise 'T' may end "@FIRST" (kind 35).
	         if ((active & 0x8L) != 0L)
	         {
	            jjmatchedKind = 3;
	            jjmatchedPos = 5;
	         }
	         else if ((active & 0x800000000L) != 0L)
	            return jjStopAtPos(5, 35);
	         return jjMoveStringLiteralDfa6_0(active, 0x4L);
	      case 95:
	         return jjMoveStringLiteralDfa6_0(active, 0x2000280L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(4, active);
	}
	private static final int jjMoveStringLiteralDfa6_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(4, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(5, active);
	      return 6;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa7_0(active, 0x40f00060L);
	      case 68:
	         return jjMoveStringLiteralDfa7_0(active, 0x10000L);
	      case 69:
	         return jjMoveStringLiteralDfa7_0(active, 0x8000L);
	      case 70:
	         // "@ELSEIF" (kind 33) ends here.
	         if ((active & 0x200000000L) != 0L)
	            return jjStopAtPos(6, 33);
	         break;
	      case 73:
	         return jjMoveStringLiteralDfa7_0(active, 0x4L);
	      case 76:
	         return jjMoveStringLiteralDfa7_0(active, 0x2000000L);
	      case 78:
	         return jjMoveStringLiteralDfa7_0(active, 0x80L);
	      case 82:
	         return jjMoveStringLiteralDfa7_0(active, 0x1007d00L);
	      case 84:
	         // "@FORMAT" (kind 26) ends here.
	         if ((active & 0x4000000L) != 0L)
	            return jjStopAtPos(6, 26);
	         return jjMoveStringLiteralDfa7_0(active, 0x1000040000L);
	      case 86:
	         return jjMoveStringLiteralDfa7_0(active, 0x200L);
	      case 95:
	         return jjMoveStringLiteralDfa7_0(active, 0x20000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(5, active);
	}
	private static final int jjMoveStringLiteralDfa7_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(5, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(6, active);
	      return 7;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa8_0(active, 0x280L);
	      case 69:
	         // "@ITERATE" (kind 36) ends here.
	         if ((active & 0x1000000000L) != 0L)
	            return jjStopAtPos(7, 36);
	         break;
	      case 76:
	         // "@INITIAL" (kind 5) is complete and becomes the fallback while "@INITIALIZATION"
	         // (bit 6) goes on.
	         if ((active & 0x20L) != 0L)
	         {
	            jjmatchedKind = 5;
	            jjmatchedPos = 7;
	         }
	         return jjMoveStringLiteralDfa8_0(active, 0x40L);
	      case 78:
	         return jjMoveStringLiteralDfa8_0(active, 0x20000L);
	      case 79:
	         return jjMoveStringLiteralDfa8_0(active, 0x2000000L);
	      case 82:
	         return jjMoveStringLiteralDfa8_0(active, 0x40000000L);
	      case 84:
	         return jjMoveStringLiteralDfa8_0(active, 0x1f0fd04L);
	      case 95:
	         return jjMoveStringLiteralDfa8_0(active, 0x50000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(6, active);
	}
	private static final int jjMoveStringLiteralDfa8_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(6, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(7, active);
	      return 8;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa9_0(active, 0xf20000L);
	      case 68:
	         // "@STANDARD" (kind 30) ends here.
	         if ((active & 0x40000000L) != 0L)
	            return jjStopAtPos(8, 30);
	         break;
	      case 69:
	         return jjMoveStringLiteralDfa9_0(active, 0x8000L);
	      case 73:
	         return jjMoveStringLiteralDfa9_0(active, 0x40L);
	      case 76:
	         return jjMoveStringLiteralDfa9_0(active, 0x200L);
	      case 77:
	         return jjMoveStringLiteralDfa9_0(active, 0x80L);
	      case 78:
	         return jjMoveStringLiteralDfa9_0(active, 0x10000L);
	      case 79:
	         return jjMoveStringLiteralDfa9_0(active, 0x2000000L);
	      case 82:
	         return jjMoveStringLiteralDfa9_0(active, 0x40000L);
	      case 89:
	         // "@IDENTITY" (kind 2) ends after nine characters, at position 8.
	         if ((active & 0x4L) != 0L)
	            return jjStopAtPos(8, 2);
	         return jjMoveStringLiteralDfa9_0(active, 0x1007d00L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(7, active);
	}
	private static final int jjMoveStringLiteralDfa9_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(7, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(8, active);
	      return 9;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa10_0(active, 0x10000L);
	      case 69:
	         // "@PROP_NAME" (kind 7) ends here.
	         if ((active & 0x80L) != 0L)
	            return jjStopAtPos(9, 7);
	         return jjMoveStringLiteralDfa10_0(active, 0x40000L);
	      case 75:
	         return jjMoveStringLiteralDfa10_0(active, 0x2000000L);
	      case 77:
	         return jjMoveStringLiteralDfa10_0(active, 0x20000L);
	      case 82:
	         return jjMoveStringLiteralDfa10_0(active, 0x8000L);
	      case 83:
	         return jjMoveStringLiteralDfa10_0(active, 0x7800L);
	      case 85:
	         return jjMoveStringLiteralDfa10_0(active, 0x200L);
	      case 90:
	         return jjMoveStringLiteralDfa10_0(active, 0x40L);
	      case 95:
	         return jjMoveStringLiteralDfa10_0(active, 0x1f00500L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(8, active);
	}
	private static final int jjMoveStringLiteralDfa10_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(8, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(9, active);
	      return 10;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa11_0(active, 0x40L);
	      case 69:
	         // 'E' at position 10 ends "@PROP_VALUE" (kind 9) or "@CLASS_NAME" (kind 17);
	         // otherwise the "@PROPERTYSET_" kinds go on.
	         if ((active & 0x200L) != 0L)
	            return jjStopAtPos(10, 9);
	         if ((active & 0x20000L) != 0L)
	            return jjStopAtPos(10, 17);
	         return jjMoveStringLiteralDfa11_0(active, 0x7800L);
	      case 70:
	         return jjMoveStringLiteralDfa11_0(active, 0x40000L);
	      case 73:
	         return jjMoveStringLiteralDfa11_0(active, 0x100000L);
	      case 76:
	         return jjMoveStringLiteralDfa11_0(active, 0x1000000L);
	      case 77:
	         return jjMoveStringLiteralDfa11_0(active, 0x10000L);
	      case 78:
	         return jjMoveStringLiteralDfa11_0(active, 0x200100L);
	      case 85:
	         return jjMoveStringLiteralDfa11_0(active, 0x2000000L);
	      case 86:
	         return jjMoveStringLiteralDfa11_0(active, 0xc00400L);
	      case 95:
	         return jjMoveStringLiteralDfa11_0(active, 0x8000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(9, active);
	}
	private static final int jjMoveStringLiteralDfa11_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(9, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(10, active);
	      return 11;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa12_0(active, 0xe00500L);
	      case 69:
	         // "@METHOD_NAME" (kind 16) ends here.
	         if ((active & 0x10000L) != 0L)
	            return jjStopAtPos(11, 16);
	         return jjMoveStringLiteralDfa12_0(active, 0x40000L);
	      case 79:
	         return jjMoveStringLiteralDfa12_0(active, 0x1000000L);
	      case 80:
	         // "@PROP_LOOKUP" (kind 25) ends here.
	         if ((active & 0x2000000L) != 0L)
	            return jjStopAtPos(11, 25);
	         break;
	      case 84:
	         return jjMoveStringLiteralDfa12_0(active, 0x107840L);
	      case 86:
	         return jjMoveStringLiteralDfa12_0(active, 0x8000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(10, active);
	}
	private static final int jjMoveStringLiteralDfa12_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(10, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(11, active);
	      return 12;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa13_0(active, 0x8000L);
	      case 69:
	         return jjMoveStringLiteralDfa13_0(active, 0x100000L);
	      case 73:
	         return jjMoveStringLiteralDfa13_0(active, 0x40L);
	      case 76:
	         return jjMoveStringLiteralDfa13_0(active, 0xc00400L);
	      case 77:
	         return jjMoveStringLiteralDfa13_0(active, 0x200100L);
	      case 79:
	         return jjMoveStringLiteralDfa13_0(active, 0x1000000L);
	      case 82:
	         return jjMoveStringLiteralDfa13_0(active, 0x40000L);
	      case 95:
	         return jjMoveStringLiteralDfa13_0(active, 0x7800L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(11, active);
	}
	private static final int jjMoveStringLiteralDfa13_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(11, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(12, active);
	      return 13;
	   }
	   switch (curChar)
	   {
	      case 69:
	         // "@PROPERTY_NAME" (kind 8) ends here.
	         if ((active & 0x100L) != 0L)
	            return jjStopAtPos(13, 8);
	         return jjMoveStringLiteralDfa14_0(active, 0x240000L);
	      case 73:
	         return jjMoveStringLiteralDfa14_0(active, 0x800L);
	      case 75:
	         return jjMoveStringLiteralDfa14_0(active, 0x1000000L);
	      case 76:
	         return jjMoveStringLiteralDfa14_0(active, 0x8000L);
	      case 78:
	         return jjMoveStringLiteralDfa14_0(active, 0x1000L);
	      case 79:
	         return jjMoveStringLiteralDfa14_0(active, 0x40L);
	      case 82:
	         return jjMoveStringLiteralDfa14_0(active, 0x100000L);
	      case 85:
	         return jjMoveStringLiteralDfa14_0(active, 0xc00400L);
	      case 86:
	         return jjMoveStringLiteralDfa14_0(active, 0x6000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(12, active);
	}
	private static final int jjMoveStringLiteralDfa14_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(12, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(13, active);
	      return 14;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa15_0(active, 0x107000L);
	      case 69:
	         // 'E' at position 14 ends "@PROPERTY_VALUE" (kind 10) or completes "@USERDATA_VALUE"
	         // (kind 23), kept as a fallback while "@USERDATA_VALUES" (bit 22) is tried.
	         if ((active & 0x400L) != 0L)
	            return jjStopAtPos(14, 10);
	         if ((active & 0x800000L) != 0L)
	         {
	            jjmatchedKind = 23;
	            jjmatchedPos = 14;
	         }
	         return jjMoveStringLiteralDfa15_0(active, 0x400000L);
	      case 78:
	         // "@INITIALIZATION" (kind 6) ends here.
	         if ((active & 0x40L) != 0L)
	            return jjStopAtPos(14, 6);
	         return jjMoveStringLiteralDfa15_0(active, 0x40000L);
	      case 83:
	         // "@USERDATA_NAMES" (kind 21) ends here.
	         if ((active & 0x200000L) != 0L)
	            return jjStopAtPos(14, 21);
	         break;
	      case 84:
	         return jjMoveStringLiteralDfa15_0(active, 0x800L);
	      case 85:
	         return jjMoveStringLiteralDfa15_0(active, 0x1008000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(13, active);
	}
	private static final int jjMoveStringLiteralDfa15_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(13, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(14, active);
	      return 15;
	   }
	   switch (curChar)
	   {
	      case 67:
	         return jjMoveStringLiteralDfa16_0(active, 0x40000L);
	      case 69:
	         // "@PARAMETER_VALUE" (kind 15) ends here.
	         if ((active & 0x8000L) != 0L)
	            return jjStopAtPos(15, 15);
	         return jjMoveStringLiteralDfa16_0(active, 0x800L);
	      case 76:
	         return jjMoveStringLiteralDfa16_0(active, 0x6000L);
	      case 77:
	         return jjMoveStringLiteralDfa16_0(active, 0x1000L);
	      case 80:
	         // "@PROPERTY_LOOKUP" (kind 24) ends here.
	         if ((active & 0x1000000L) != 0L)
	            return jjStopAtPos(15, 24);
	         break;
	      case 83:
	         // "@USERDATA_VALUES" (kind 22) ends here.
	         if ((active & 0x400000L) != 0L)
	            return jjStopAtPos(15, 22);
	         break;
	      case 84:
	         return jjMoveStringLiteralDfa16_0(active, 0x100000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(14, active);
	}
	private static final int jjMoveStringLiteralDfa16_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(14, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(15, active);
	      return 16;
	   }
	   switch (curChar)
	   {
	      case 69:
	         // 'E' at position 16 ends "@OBJECT_REFERENCE" (kind 18) or "@USERDATA_ITERATE" (kind
	         // 20).
	         if ((active & 0x40000L) != 0L)
	            return jjStopAtPos(16, 18);
	         else if ((active & 0x100000L) != 0L)
	            return jjStopAtPos(16, 20);
	         return jjMoveStringLiteralDfa17_0(active, 0x1000L);
	      case 82:
	         return jjMoveStringLiteralDfa17_0(active, 0x800L);
	      case 85:
	         return jjMoveStringLiteralDfa17_0(active, 0x6000L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(15, active);
	}
	private static final int jjMoveStringLiteralDfa17_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(15, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(16, active);
	      return 17;
	   }
	   switch (curChar)
	   {
	      case 65:
	         return jjMoveStringLiteralDfa18_0(active, 0x800L);
	      case 69:
	         // "@PROPERTYSET_VALUE" (kind 13) is the fallback while "@PROPERTYSET_VALUES" (bit 14)
	         // is tried.
	         if ((active & 0x2000L) != 0L)
	         {
	            jjmatchedKind = 13;
	            jjmatchedPos = 17;
	         }
	         return jjMoveStringLiteralDfa18_0(active, 0x4000L);
	      case 83:
	         // "@PROPERTYSET_NAMES" (kind 12) ends here.
	         if ((active & 0x1000L) != 0L)
	            return jjStopAtPos(17, 12);
	         break;
	      default :
	         break;
	   }
	   return jjStartNfa_0(16, active);
	}
	private static final int jjMoveStringLiteralDfa18_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(16, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(17, active);
	      return 18;
	   }
	   switch (curChar)
	   {
	      case 83:
	         if ((active & 0x4000L) != 0L)
	            return jjStopAtPos(18, 14);
	         break;
	      case 84:
	         return jjMoveStringLiteralDfa19_0(active, 0x800L);
	      default :
	         break;
	   }
	   return jjStartNfa_0(17, active);
	}
	private static final int jjMoveStringLiteralDfa19_0(long old, long active)
	{
	   if (((active &= old)) == 0L)
	      return jjStartNfa_0(17, old);
	   try
	   {
	      curChar = ASCII_CharStream.readChar();
	   }
	   catch(java.io.IOException e)
	   {
	      jjStopStringLiteralDfa_0(18, active);
	      return 19;
	   }
	   switch (curChar)
	   {
	      case 69:
	         if ((active & 0x800L) != 0L)
	            return jjStopAtPos(19, 11);
	         break;
	      default :
	         break;
	   }
	   return jjStartNfa_0(18, active);
	}
	/**
	 * Adds a state to the next set once per round: jjrounds[state] holds the round in which it was
	 * last added, so duplicates are skipped without clearing the array between characters.
	 */
	private static final void jjCheckNAdd(int state)
	{
	   if (jjrounds[state] != jjround)
	   {
	      jjstateSet[jjnewStateCnt++] = state;
	      jjrounds[state] = jjround;
	   }
	}
	/**
	 * Appends jjnextStates[start] through jjnextStates[end], both inclusive, with no duplicate
	 * check; the do-while adds at least one entry, so start must not exceed end.
	 */
	private static final void jjAddStates(int start, int end)
	{
	   do {
	      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
	   } while (start++ != end);
	}
	private static final void jjCheckNAddTwoStates(int state1, int state2)
	{
	   jjCheckNAdd(state1);
	   jjCheckNAdd(state2);
	}
	/**
	 * Inclusive range like jjAddStates, but each entry goes through the once-per-round check.
	 */
	private static final void jjCheckNAddStates(int start, int end)
	{
	   do {
	      jjCheckNAdd(jjnextStates[start]);
	   } while (start++ != end);
	}
	/**
	 * Adds the two consecutive entries jjnextStates[start] and jjnextStates[start + 1].
	 */
	private static final void jjCheckNAddStates(int start)
	{
	   jjCheckNAdd(jjnextStates[start]);
	   jjCheckNAdd(jjnextStates[start + 1]);
	}
	/**
	 * For characters above 127, indexed by the low byte: words 2 and 3 are all ones, so low bytes
	 * 128 to 255 pass and lower low bytes fail.
	 */
	static final long[] jjbitVec0 = {
	   0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
	};
	/**
	 * Runs the state-set automaton from startState, with curChar already read as the character at
	 * curPos. jjstateSet holds two halves of 51 slots: the current states are read downward from i
	 * to startsAt while the states for the next character are appended at jjnewStateCnt. Each
	 * character updates the recorded match when some state accepts it; the scan stops when no
	 * state survives or input ends, returning the number of characters read.
	 */
	private static final int jjMoveNfa_0(int startState, int curPos)
	{
	   int startsAt = 0;
	   // The next set is written into slots 51 to 101 while the single start state sits in slot 0.
	   jjnewStateCnt = 51;
	   int i = 1;
	   jjstateSet[0] = startState;
	   int kind = 0x7fffffff;
	   for (;;)
	   {
	      // A new round per character lets jjCheckNAdd tell this round's additions from older
	      // ones; before the counter reaches its maximum the stamps are reset so they can never
	      // collide.
	      if (++jjround == 0x7fffffff)
	         ReInitRounds();
	      // Characters below 64, 64 to 127 and above 127 each use their own masks, because a long
	      // holds only 64 bits.
	      if (curChar < 64)
	      {
	         // Bit curChar of l marks the character, so each state tests its class with one AND.
	         long l = 1L << curChar;
	         MatchLoop: do
	         {
	            switch(jjstateSet[--i])
	            {
	               // State 0 loops on its class so a whole run is one kind-1 match; getNextToken
	               // keeps kind 1 as a special token, not a regular one.
	               case 0:
	                  if ((0x100002600L & l) == 0L)
	                     break;
	                  // Among states accepting at the same position the lowest kind wins, so kind
	                  // only decreases within one character.
	                  if (kind > 1)
	                     kind = 1;
	                  jjCheckNAdd(0);
	                  break;
	               // State 1 is the start for characters that begin no literal. Its first chain
	               // picks kind 61, kind 1, the "(" path, a double-quoted body (jjnextStates 0 to
	               // 2: states 19, 20, 22) or a single-quoted body (3 to 5: states 10, 11, 13);
	               // the second chain starts numeric kinds independently, so one character can
	               // feed both.
	               case 1:
	                  if ((0xdfffac78ffffd9ffL & l) != 0L)
	                  {
	                     if (kind > 61)
	                        kind = 61;
	                     jjCheckNAdd(34);
	                  }
	                  else if ((0x100002600L & l) != 0L)
	                  {
	                     if (kind > 1)
	                        kind = 1;
	                     jjCheckNAdd(0);
	                  }
	                  else if (curChar == 40)
	                     jjstateSet[jjnewStateCnt++] = 27;
	                  else if (curChar == 34)
	                     jjCheckNAddStates(0, 2);
	                  else if (curChar == 39)
	                     jjCheckNAddStates(3, 5);
	                  // This class begins kind 49 in states 48 and 49 and kind 50 in states 4 and
	                  // 5 (jjnextStates 6 to 9).
	                  if ((0x3fe000000000000L & l) != 0L)
	                  {
	                     if (kind > 49)
	                        kind = 49;
	                     jjCheckNAddStates(6, 9);
	                  }
	                  else if ((0x280000000000L & l) != 0L)
	                     jjAddStates(10, 11);
	                  else if (curChar == 48)
	                  {
	                     if (kind > 49)
	                        kind = 49;
	                     jjstateSet[jjnewStateCnt++] = 45;
	                  }
	                  break;
	               // States 2 to 6 build kind 50: state 2 takes a single '0', state 3 a first
	               // character, state 4 repeats, and state 5 allows one '.' into state 6, which
	               // repeats.
	               case 2:
	                  if (curChar == 48 && kind > 50)
	                     kind = 50;
	                  break;
	               case 3:
	                  if ((0x3fe000000000000L & l) == 0L)
	                     break;
	                  if (kind > 50)
	                     kind = 50;
	                  jjCheckNAddTwoStates(4, 5);
	                  break;
	               case 4:
	                  if ((0x3ff000000000000L & l) == 0L)
	                     break;
	                  if (kind > 50)
	                     kind = 50;
	                  jjCheckNAddTwoStates(4, 5);
	                  break;
	               case 5:
	                  if (curChar == 46)
	                     jjCheckNAdd(6);
	                  break;
	               case 6:
	                  if ((0x3ff000000000000L & l) == 0L)
	                     break;
	                  if (kind > 50)
	                     kind = 50;
	                  jjCheckNAdd(6);
	                  break;
	               // State 8 repeats for the rest of a kind-55 run opened in the 64 to 127 range.
	               case 8:
	                  if ((0x3ff000000000000L & l) == 0L)
	                     break;
	                  if (kind > 55)
	                     kind = 55;
	                  jjstateSet[jjnewStateCnt++] = 8;
	                  break;
	               // States 9 to 17 follow a single-quoted kind-58 token: 10 takes body
	               // characters, 11 sees a '\\' and branches to escapes in 12, 14 and 16, and 13
	               // ends at the closing quote; each body step re-adds 10, 11 and 13 (jjnextStates
	               // 3 to 5).
	               case 9:
	                  if (curChar == 39)
	                     jjCheckNAddStates(3, 5);
	                  break;
	               case 10:
	                  if ((0xffffff7fffffdbffL & l) != 0L)
	                     jjCheckNAddStates(3, 5);
	                  break;
	               case 12:
	                  if ((0x8400000000L & l) != 0L)
	                     jjCheckNAddStates(3, 5);
	                  break;
	               case 13:
	                  if (curChar == 39 && kind > 58)
	                     kind = 58;
	                  break;
	               // State 14 re-adds the body states plus state 15 (jjnextStates 12 to 15), so
	               // this escape takes one or two characters; state 16 leads through 17 to 15,
	               // allowing three.
	               case 14:
	                  if ((0xff000000000000L & l) != 0L)
	                     jjCheckNAddStates(12, 15);
	                  break;
	               case 15:
	                  if ((0xff000000000000L & l) != 0L)
	                     jjCheckNAddStates(3, 5);
	                  break;
	               case 16:
	                  if ((0xf000000000000L & l) != 0L)
	                     jjstateSet[jjnewStateCnt++] = 17;
	                  break;
	               case 17:
	                  if ((0xff000000000000L & l) != 0L)
	                     jjCheckNAdd(15);
	                  break;
	               // States 18 to 26 mirror 9 to 17 for a double-quoted kind-59 token, with body
	               // states 19, 20, 22 and escape states 21, 23, 25.
	               case 18:
	                  if (curChar == 34)
	                     jjCheckNAddStates(0, 2);
	                  break;
	               case 19:
	                  if ((0xfffffffbffffdbffL & l) != 0L)
	                     jjCheckNAddStates(0, 2);
	                  break;
	               case 21:
	                  if ((0x8400000000L & l) != 0L)
	                     jjCheckNAddStates(0, 2);
	                  break;
	               case 22:
	                  if (curChar == 34 && kind > 59)
	                     kind = 59;
	                  break;
	               case 23:
	                  if ((0xff000000000000L & l) != 0L)
	                     jjCheckNAddStates(16, 19);
	                  break;
	               case 24:
	                  if ((0xff000000000000L & l) != 0L)
	                     jjCheckNAddStates(0, 2);
	                  break;
	               case 25:
	                  if ((0xf000000000000L & l) != 0L)
	                     jjstateSet[jjnewStateCnt++] = 26;
	                  break;
	               case 26:
	                  if ((0xff000000000000L & l) != 0L)
	                     jjCheckNAdd(24);
	                  break;
	               // States 27 to 32 follow a token opening with "(" and '*' and ending at a '*'
	               // followed by ')' (kind 60): 28 takes the body, 29 sees a '*' and offers 29, 30
	               // and 32 (jjnextStates 20 to 22), and 32 ends on ')'. Nothing else is recorded
	               // on this path, so an unclosed form leaves "(" as the match.
	               case 27:
	                  if (curChar == 42)
	                     jjCheckNAddTwoStates(28, 29);
	                  break;
	               case 28:
	                  if ((0xfffffbffffffffffL & l) != 0L)
	                     jjCheckNAddTwoStates(28, 29);
	                  break;
	               case 29:
	                  if (curChar == 42)
	                     jjCheckNAddStates(20, 22);
	                  break;
	               case 30:
	                  if ((0xfffff9ffffffffffL & l) != 0L)
	                     jjCheckNAddTwoStates(31, 29);
	                  break;
	               case 31:
	                  if ((0xfffffbffffffffffL & l) != 0L)
	                     jjCheckNAddTwoStates(31, 29);
	                  break;
	               case 32:
	                  if (curChar == 41 && kind > 60)
	                     kind = 60;
	                  break;
	               case 33:
	                  if (curChar == 40)
	                     jjstateSet[jjnewStateCnt++] = 27;
	                  break;
	               // State 34 extends a kind-61 run one character at a time;
	               // jjStopStringLiteralDfa_0 also resumes it after ';' or '\\'.
	               case 34:
	                  if ((0xdfffac78ffffd9ffL & l) == 0L)
	                     break;
	                  if (kind > 61)
	                     kind = 61;
	                  jjCheckNAdd(34);
	                  break;
	               // State 44 repeats state 1's leading-'0' step.
	               case 44:
	                  if (curChar != 48)
	                     break;
	                  if (kind > 49)
	                     kind = 49;
	                  jjstateSet[jjnewStateCnt++] = 45;
	                  break;
	               // Each further character of this class stays in the kind-54 run.
	               case 46:
	                  if ((0x3ff000000000000L & l) == 0L)
	                     break;
	                  if (kind > 54)
	                     kind = 54;
	                  jjstateSet[jjnewStateCnt++] = 46;
	                  break;
	               // State 47 repeats state 1's first step for kind 49.
	               case 47:
	                  if ((0x3fe000000000000L & l) == 0L)
	                     break;
	                  if (kind > 49)
	                     kind = 49;
	                  jjCheckNAddStates(6, 9);
	                  break;
	               // States 48 to 50 build kind 49: 48 repeats, 49 accepts one '.', and 50 repeats
	               // after it, so a second '.' ends the token.
	               case 48:
	                  if ((0x3ff000000000000L & l) == 0L)
	                     break;
	                  if (kind > 49)
	                     kind = 49;
	                  jjCheckNAddTwoStates(48, 49);
	                  break;
	               case 49:
	                  if (curChar == 46)
	                     jjCheckNAdd(50);
	                  break;
	               case 50:
	                  if ((0x3ff000000000000L & l) == 0L)
	                     break;
	                  if (kind > 49)
	                     kind = 49;
	                  jjCheckNAdd(50);
	                  break;
	               default : break;
	            }
	         }
	         while(i != startsAt);
	      }
	      else if (curChar < 128)
	      {
	         // Here curChar & 077 equals curChar - 64, the bit index into masks for this range.
	         long l = 1L << (curChar & 077);
	         MatchLoop: do
	         {
	            switch(jjstateSet[--i])
	            {
	               // State 7 opens a kind-55 run that state 8 continues with a wider class.
	               case 7:
	                  if ((0x7fffffe07fffffeL & l) == 0L)
	                     break;
	                  if (kind > 55)
	                     kind = 55;
	                  jjCheckNAdd(8);
	                  break;
	               // In this range state 1 may start kind 61 or, on '@', the kind-29 path through
	               // states 39 and 43 (jjnextStates 23 and 24), and independently a kind-55 run.
	               case 1:
	                  if ((0xd7fffffffffffffeL & l) != 0L)
	                  {
	                     if (kind > 61)
	                        kind = 61;
	                     jjCheckNAdd(34);
	                  }
	                  else if (curChar == 64)
	                     jjAddStates(23, 24);
	                  if ((0x7fffffe07fffffeL & l) != 0L)
	                  {
	                     if (kind > 55)
	                        kind = 55;
	                     jjCheckNAdd(8);
	                  }
	                  break;
	               case 8:
	                  if ((0x7fffffe87fffffeL & l) == 0L)
	                     break;
	                  if (kind > 55)
	                     kind = 55;
	                  jjCheckNAdd(8);
	                  break;
	               case 10:
	                  if ((0xffffffffefffffffL & l) != 0L)
	                     jjCheckNAddStates(3, 5);
	                  break;
	               // After '\\' inside single quotes the escape may take the form of state 12, 14
	               // or 16 (jjnextStates 25 to 27).
	               case 11:
	                  if (curChar == 92)
	                     jjAddStates(25, 27);
	                  break;
	               case 12:
	                  if ((0x14404410000000L & l) != 0L)
	                     jjCheckNAddStates(3, 5);
	                  break;
	               case 19:
	                  if ((0xffffffffefffffffL & l) != 0L)
	                     jjCheckNAddStates(0, 2);
	                  break;
	               case 20:
	                  if (curChar == 92)
	                     jjAddStates(28, 30);
	                  break;
	               case 21:
	                  if ((0x14404410000000L & l) != 0L)
	                     jjCheckNAddStates(0, 2);
	                  break;
	               // Inside the "(" and '*' body every character of this range is accepted, so no
	               // mask is tested.
	               case 28:
	                  jjCheckNAddTwoStates(28, 29);
	                  break;
	               case 30:
	               case 31:
	                  jjCheckNAddTwoStates(31, 29);
	                  break;
	               case 34:
	                  if ((0xd7fffffffffffffeL & l) == 0L)
	                     break;
	                  if (kind > 61)
	                     kind = 61;
	                  jjCheckNAdd(34);
	                  break;
	               // States 35 to 43 spell the kind-29 forms after '@': 39 branches on 'F' or 'T',
	               // then 'R','U','E' run through 38, 37, 36 and 'A','L','S','E' through 42, 41,
	               // 40, 36; state 43 offers the 'F' branch alone, and state 36 records kind 29 on
	               // the final 'E'.
	               case 35:
	                  if (curChar == 64)
	                     jjAddStates(23, 24);
	                  break;
	               case 36:
	                  if (curChar == 69 && kind > 29)
	                     kind = 29;
	                  break;
	               case 37:
	                  if (curChar == 85)
	                     jjCheckNAdd(36);
	                  break;
	               case 38:
	                  if (curChar == 82)
	                     jjstateSet[jjnewStateCnt++] = 37;
	                  break;
	               case 39:
	                  if (curChar == 70)
	                     jjstateSet[jjnewStateCnt++] = 42;
	                  else if (curChar == 84)
	                     jjstateSet[jjnewStateCnt++] = 38;
	                  break;
	               case 40:
	                  if (curChar == 83)
	                     jjCheckNAdd(36);
	                  break;
	               case 41:
	                  if (curChar == 76)
	                     jjstateSet[jjnewStateCnt++] = 40;
	                  break;
	               case 42:
	                  if (curChar == 65)
	                     jjstateSet[jjnewStateCnt++] = 41;
	                  break;
	               case 43:
	                  if (curChar == 70)
	                     jjstateSet[jjnewStateCnt++] = 42;
	                  break;
	               // State 45 follows a leading '0' and needs a character from its mask before
	               // kind 54 starts in state 46.
	               case 45:
	                  if ((0x100000001000000L & l) != 0L)
	                     jjCheckNAdd(46);
	                  break;
	               case 46:
	                  if ((0x7e0000007eL & l) == 0L)
	                     break;
	                  if (kind > 54)
	                     kind = 54;
	                  jjCheckNAdd(46);
	                  break;
	               default : break;
	            }
	         }
	         while(i != startsAt);
	      }
	      else
	      {
	         // Above 127, i2 picks a word of jjbitVec0 from the low byte and l2 the bit within it;
	         // only the kind-61, quoted-body and bracketed-body states accept such characters.
	         int i2 = (curChar & 0xff) >> 6;
	         long l2 = 1L << (curChar & 077);
	         MatchLoop: do
	         {
	            switch(jjstateSet[--i])
	            {
	               case 1:
	               case 34:
	                  if ((jjbitVec0[i2] & l2) == 0L)
	                     break;
	                  if (kind > 61)
	                     kind = 61;
	                  jjCheckNAdd(34);
	                  break;
	               case 10:
	                  // These quoted-body steps use jjAddStates, which adds the states without the
	                  // once-per-round check.
	                  if ((jjbitVec0[i2] & l2) != 0L)
	                     jjAddStates(3, 5);
	                  break;
	               case 19:
	                  if ((jjbitVec0[i2] & l2) != 0L)
	                     jjAddStates(0, 2);
	                  break;
	               case 28:
	                  if ((jjbitVec0[i2] & l2) != 0L)
	                     jjCheckNAddTwoStates(28, 29);
	                  break;
	               case 30:
	               case 31:
	                  if ((jjbitVec0[i2] & l2) != 0L)
	                     jjCheckNAddTwoStates(31, 29);
	                  break;
	               default : break;
	            }
	         }
	         while(i != startsAt);
	      }
	      // A state accepted this character, so the match is recorded as ending at curPos; later
	      // characters overwrite it, which makes the longest match win.
	      if (kind != 0x7fffffff)
	      {
	         jjmatchedKind = kind;
	         jjmatchedPos = curPos;
	         kind = 0x7fffffff;
	      }
	      ++curPos;
	      // Swaps halves: the new set ending at jjnewStateCnt becomes current, the next set is
	      // written from the old startsAt, and startsAt moves to the other half. Trace: states
	      // added at 51 and 52 give i = 53, jjnewStateCnt = 0, startsAt = 51; the next pass writes
	      // from 0 and flips back. With no state added, i equals startsAt and the scan ends.
	      if ((i = jjnewStateCnt) == (startsAt = 51 - (jjnewStateCnt = startsAt)))
	         return curPos;
	      try
	      {
	      	// At end of input the scan stops at the characters read so far and the recorded match
	      	// stands.
	      	curChar = ASCII_CharStream.readChar();
	      }
	      catch(java.io.IOException e)
	      {
	      	return curPos;
	      }
	   }
	}
	/**
	 * Flat lists of follow-up states addressed by index ranges in jjAddStates and
	 * jjCheckNAddStates; entries 0 to 2, for example, are the double-quoted body states 19, 20 and
	 * 22.
	 */
	static final int[] jjnextStates = {
	   19, 20, 22, 10, 11, 13, 48, 49, 4, 5, 2, 3, 10, 11, 15, 13, 19, 20, 24, 22, 
	   29, 30, 32, 39, 43, 12, 14, 16, 21, 23, 25, 
	};
	/**
	 * Fixed text per kind: jjFillToken uses it as the token image, and a null entry means the
	 * image is read from the stream. Entry 0, the empty string, is the end-of-input token.
	 */
	public static final String[] jjstrLiteralImages = {
		"",
	   null,
	   "@IDENTITY", 
	   "@IDENT",
	   "@INIT",
	   "@INITIAL",
	   "@INITIALIZATION",
	   "@PROP_NAME",
	   "@PROPERTY_NAME",
	   "@PROP_VALUE",
	   "@PROPERTY_VALUE",
	   "@PROPERTYSET_ITERATE",
	   "@PROPERTYSET_NAMES",
	   "@PROPERTYSET_VALUE",
	   "@PROPERTYSET_VALUES",
	   "@PARAMETER_VALUE",
	   "@METHOD_NAME",
	   "@CLASS_NAME",
	   "@OBJECT_REFERENCE",
	   "@IF",
	   "@USERDATA_ITERATE",
	   "@USERDATA_NAMES",
	   "@USERDATA_VALUES",
	   "@USERDATA_VALUE",
	   "@PROPERTY_LOOKUP",
	   "@PROP_LOOKUP",
	   "@FORMAT",
	   "@N",
	   "@NULL",
	   null,
	   "@STANDARD",
	   "@NAME",
	   "@VALUE",
	   "@ELSEIF",
	   "@ELSE",
	   "@FIRST",
	   "@ITERATE",
	   "@LAST",
	   ".",
	   ",",
	   "(",
	   ")",
	   "{",
	   "}",
	   "=",
	   "==",
	   "!=",
	   ";",
	   null,
	   null,
	   null,
	   null,
	   null,
	   null,
	   null,
	   null,
	   "@",
	   "\\",
	   null,
	   null,
	   null,
	   null,
	   "!",
	};
	/**
	 * Only one lexical state exists, so SwitchTo accepts 0 alone.
	 */
	public static final String[] lexStateNames = {
	   "DEFAULT", 
	};
	/**
	 * Bit k set means kind k is returned as a regular token; kind 1 is cleared.
	 */
	static final long[] jjtoToken = {
	   0x7fc6fffffffffffdL, 
	};
	/**
	 * Kind 1 is skipped rather than returned.
	 */
	static final long[] jjtoSkip = {
	   0x2L, 
	};
	/**
	 * Kind 1 is also kept as a special token, chained onto the next regular token by getNextToken.
	 */
	static final long[] jjtoSpecial = {
	   0x2L, 
	};
	/**
	 * Set by the constructor and ReInit; being non-null is what marks that an instance already
	 * exists.
	 */
	private static ASCII_CharStream input_stream;
	/**
	 * Round stamps for the 51 automaton states, used by jjCheckNAdd.
	 */
	private static final int[] jjrounds = new int[51];
	/**
	 * Twice 51 slots, holding the current and next state sets of jjMoveNfa_0.
	 */
	private static final int[] jjstateSet = new int[102];
	/**
	 * Text collected by the kind-57 action; getNextToken sets it to null before each token.
	 */
	static StringBuffer image;
	static int jjimageLen;
	static int lengthOfMatch;
	/**
	 * The character under examination, shared by every matching step.
	 */
	protected static char curChar;
	/**
	 * Every field is static, so a second instance would share the first one's state; construction
	 * therefore throws, and ReInit must be used to scan new input.
	 */
	public MSParserTokenManager(ASCII_CharStream stream)
	{
	   if (input_stream != null)
	      throw new TokenMgrError("ERROR: Second call to constructor of static lexer. You must " +
	         "use ReInit() to initialize the static variables.", TokenMgrError.STATIC_LEXER_ERROR);
	   input_stream = stream;
	}
	/**
	 * SwitchTo throws for any state but 0, so this behaves like the one-argument constructor or
	 * fails.
	 */
	public MSParserTokenManager(ASCII_CharStream stream, int lexState)
	{
	   this(stream);
	   SwitchTo(lexState);
	}
	/**
	 * Resets the match position, the next-set count, the lexical state and the round stamps so
	 * scanning starts fresh on stream.
	 */
	public static void ReInit(ASCII_CharStream stream)
	{
	   jjmatchedPos = jjnewStateCnt = 0;
	   curLexState = defaultLexState;
	   input_stream = stream;
	   ReInitRounds();
	}
	/**
	 * Stamps are set to Integer.MIN_VALUE while jjround starts one above, so no state counts as
	 * added until jjCheckNAdd stamps it in the current round.
	 */
	private static final void ReInitRounds()
	{
	   int i;
	   jjround = 0x80000001;
	   for (i = 51; i-- > 0;)
	      jjrounds[i] = 0x80000000;
	}
	public static void ReInit(ASCII_CharStream stream, int lexState)
	{
	   ReInit(stream);
	   SwitchTo(lexState);
	}
	/**
	 * Any state other than 0 throws and leaves curLexState unchanged.
	 */
	public static void SwitchTo(int lexState)
	{
	   if (lexState >= 1 || lexState < 0)
	      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
	   else
	      curLexState = lexState;
	}
	/**
	 * Builds a token of the recorded kind; its image is the literal text from jjstrLiteralImages
	 * or, for a null entry, the characters the stream marked, with begin and end positions taken
	 * from the stream.
	 */
	private static final Token jjFillToken()
	{
	   Token t = Token.newToken(jjmatchedKind);
	   t.kind = jjmatchedKind;
	   String im = jjstrLiteralImages[jjmatchedKind];
	   t.image = (im == null) ? ASCII_CharStream.GetImage() : im;
	   t.beginLine = ASCII_CharStream.getBeginLine();
	   t.beginColumn = ASCII_CharStream.getBeginColumn();
	   t.endLine = ASCII_CharStream.getEndLine();
	   t.endColumn = ASCII_CharStream.getEndColumn();
	   return t;
	}
	static int curLexState = 0;
	static int defaultLexState = 0;
	/**
	 * Fill level of the next half of jjstateSet.
	 */
	static int jjnewStateCnt;
	/**
	 * Current round for jjCheckNAdd; reset by ReInitRounds.
	 */
	static int jjround;
	/**
	 * Index, within the token, of the last character of the best match so far.
	 */
	static int jjmatchedPos;
	/**
	 * Kind of the best match so far; 0x7fffffff means none.
	 */
	static int jjmatchedKind;
	/**
	 * Returns the next regular token, with any kind-1 special tokens read before it linked through
	 * specialToken. Each pass starts a token, records the longest match, backs the stream up to
	 * its end and either returns it or chains it as special and starts again; if nothing matches
	 * it throws TokenMgrError.
	 */
	public static final Token getNextToken()
	{
	  Token specialToken = null;
	  Token matchedToken;
	  int curPos = 0;
	  EOFLoop :
	  for (;;)
	  {   
	   try   
	   {     
	      // BeginToken marks the token start and returns its first character; failure here means
	      // end of input.
	      curChar = ASCII_CharStream.BeginToken();
	   }     
	   catch(java.io.IOException e)
	   {        
	      // End of input becomes a kind-0 token with the empty image, still carrying the special
	      // tokens read before it.
	      jjmatchedKind = 0;
	      matchedToken = jjFillToken();
	      matchedToken.specialToken = specialToken;
	      return matchedToken;
	   }
	   image = null;
	   jjimageLen = 0;
	   for (;;)
	   {
	     switch(curLexState)
	     {
	       case 0:
	         // Cleared before each token so a failed scan is detectable after the literal and
	         // automaton steps.
	         jjmatchedKind = 0x7fffffff;
	         jjmatchedPos = 0;
	         curPos = jjMoveStringLiteralDfa0_0();
	         break;
	     }
	     if (jjmatchedKind != 0x7fffffff)
	     {
	        // curPos counts characters read and the match ends at index jjmatchedPos, so curPos -
	        // jjmatchedPos - 1 are returned. Example "@NX": "@N" (kind 27) is recorded at position
	        // 1, the scan reads through 'X' and returns 3, so one character is backed up and 'X'
	        // starts the next token.
	        if (jjmatchedPos + 1 < curPos)
	           ASCII_CharStream.backup(curPos - jjmatchedPos - 1);
	        // Kind k is tested as bit k & 077 of word k >> 6, which is word 0 for every kind here.
	        if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
	        {
	           matchedToken = jjFillToken();
	       matchedToken.specialToken = specialToken;
	       // Runs after the token is filled, so an action can replace its image.
	       TokenLexicalActions(matchedToken);
	       return matchedToken;
	        }
	        else if ((jjtoSpecial[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
	        {
	      // Each special token points back to the previous one and specialToken moves to the
	      // newest, so the returned token reaches the chain from its last element.
	      matchedToken = jjFillToken();
	      if (specialToken == null)
	         specialToken = matchedToken;
	      else
	      {
	         matchedToken.specialToken = specialToken;
	         specialToken = (specialToken.next = matchedToken);
	      }
	        }
	        // Skipped and special kinds both start a new token.
	        continue EOFLoop;
	     }
	     // Nothing matched: the error position starts at the last character read.
	     int error_line = ASCII_CharStream.getEndLine();
	     int error_column = ASCII_CharStream.getEndColumn();
	     String error_after = null;
	     boolean EOFSeen = false;
	     // Reads one character ahead only to find out whether input has ended, then undoes that
	     // read.
	     try   {
	      ASCII_CharStream.readChar();
	      ASCII_CharStream.backup(1);
	     }
	     catch (java.io.IOException e1)
	     {
	        // At end of input the error position moves one past the last character, onto a new
	        // line if that character was a line break.
	        EOFSeen = true;
	        error_after = curPos <= 1 ? "" : ASCII_CharStream.GetImage();
	        if (curChar == '\n' || curChar == '\r')
	        {
	           error_line++;
	           error_column = 0;
	        }
	        else
	           error_column++;
	     }
	     if (!EOFSeen)
	     {
	        // Undoes the read of the failing character too, so the image reported holds only the
	        // text before it.
	        ASCII_CharStream.backup(1);
	        error_after = curPos <= 1 ? "" : ASCII_CharStream.GetImage();
	     }
	     // error_after is empty when the failure came on the token's first character.
	     throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, TokenMgrError.LEXICAL_ERROR);
	   }
	  }
	}
	/**
	 * Runs the per-kind action after a regular token is built; only kind 57, the "\\" literal, has
	 * one.
	 */
	static final void TokenLexicalActions(Token matchedToken)
	{
	   switch(jjmatchedKind)
	   {
	      case 57 :
	        // Appends the "\\" text to image, creating the buffer on the first use in this token.
	        if (image == null)
	           image = new StringBuffer(jjstrLiteralImages[57]);
	        else
	           image.append(jjstrLiteralImages[57]);
	         char escapeChar = ' ';
	         try
	         {
	            // Consumes the character after the backslash; at end of input escapeChar keeps its
	            // space.
	            escapeChar = ASCII_CharStream.readChar();
	           }
	           catch(java.io.IOException e)
	           {
	           }
	           // The token's image becomes just that following character, while its positions
	           // still cover only the backslash.
	           matchedToken.image = (new Character(escapeChar)).toString();
	         break;
	      default :
	         break;
	   }
	}
}
