/*
 * Splits a character stream into DnToken objects with a table-driven recognizer. getNextToken
 * skips a set of leading characters and tries the one-character literals '+' and '=' directly. For
 * any other character it runs an automaton (jjMoveNfa_0) that reads until no state survives and
 * remembers the longest match. Live states sit in the two halves of jjstateSet, and jjrounds
 * stamps each state with the current round so jjCheckNAdd queues it once per character. After a
 * match the stream is backed up to the match end, and the jjtoToken bitset decides whether the
 * kind is returned or skipped.
 */
package com.elronor.crossworks.dnparser;

import java.io.IOException;

/**
 * Token Manager.
 */
public class DnTokenManager implements DnConstants {
	/**
	 * Records kind as matched ending at pos and returns the position after it; getNextToken treats
	 * that return value as the number of characters read.
	 */
	final private int jjStopAtPos(int pos, int kind) {
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		return pos + 1;
	}

	/**
	 * Records kind at pos, then reads one more character and continues the automaton from state;
	 * if the stream ends, the match already recorded stands and pos + 1 is returned.
	 */
	final private int jjStartNfaWithStates_0(int pos,
			int kind,
			int state) {
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		try {
			curChar = charStream.readChar();
		} catch (IOException e) {
			return pos + 1;
		}
		return jjMoveNfa_0(state, pos + 1);
	}

	/**
	 * No literal prefix can be resumed here, so every position yields -1 as the start state.
	 */
	private final int jjStopStringLiteralDfa_0(int pos,
			long active0) {
		switch (pos) {
			default:
				return -1;
		}
	}

	private final int jjStartNfa_0(int pos,
			long active0) {
		return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
	}

	/**
	 * Tries the first character as a fixed literal: code 43 ('+') is kind 6 and 61 ('=') is kind
	 * 7, each ending at position 0 and returning 1. Any other character starts the automaton in
	 * state 0 at position 0.
	 */
	private final int jjMoveStringLiteralDfa0_0() {
		switch (curChar) {
			case 43:
				return jjStopAtPos(0, 6);
			case 61:
				return jjStopAtPos(0, 7);
			default:
				return jjMoveNfa_0(0, 0);
		}
	}

	/**
	 * Queues state for the next character unless it was already queued in this round;
	 * jjrounds[state] holds the round in which it was last queued.
	 */
	private final void jjCheckNAdd(int state) {
		if (jjrounds[state] != jjround) {
			jjstateSet[jjnewStateCnt++] = state;
			jjrounds[state] = jjround;
		}
	}

	/**
	 * Queues jjnextStates[start] through jjnextStates[end], both inclusive, without the round
	 * check; for example (6, 7) queues 41 and 42.
	 */
	private final void jjAddStates(int start, int end) {
		do {
			jjstateSet[jjnewStateCnt++] = jjnextStates[start];
		} while (start++ != end);
	}

	private final void jjCheckNAddTwoStates(int state1, int state2) {
		jjCheckNAdd(state1);
		jjCheckNAdd(state2);
	}

	/**
	 * Same inclusive range as jjAddStates but through jjCheckNAdd, so already queued states are
	 * skipped; (0, 2) queues 31, 32 and 33, and (3, 5) queues 24, 25 and 27.
	 */
	private final void jjCheckNAddStates(int start, int end) {
		do {
			jjCheckNAdd(jjnextStates[start]);
		} while (start++ != end);
	}

	/**
	 * Queues the two entries at start and start + 1.
	 */
	private final void jjCheckNAddStates(int start) {
		jjCheckNAdd(jjnextStates[start]);
		jjCheckNAdd(jjnextStates[start + 1]);
	}

	/**
	 * For each character it walks the current states, queues successors in the other half of
	 * jjstateSet and keeps the smallest kind accepted there. It returns the position after the
	 * last character read, which can lie past the longest match held in jjmatchedPos.
	 */
	private final int jjMoveNfa_0(int startState, int curPos) {
		// States are read downward from i to startsAt; jjnewStateCnt starts at 44 so successors of
		// the first character go into the upper half.
		int startsAt = 0;
		jjnewStateCnt = 44;
		int i = 1;
		jjstateSet[0] = startState;
		// 0x7fffffff means no kind accepted yet; accepting states only lower it, so among kinds
		// accepted at one character the smallest number wins.
		int kind = 0x7fffffff;
		for (; ; ) {
			// A new round per character invalidates the previous stamps; when the counter would
			// reach the int maximum all stamps are reset first.
			if (++jjround == 0x7fffffff) {
				reInitRounds();
			}
			// Characters below 64 are tested against masks with bit curChar set.
			if (curChar < 64) {
				long l = 1L << curChar;
				do {
					switch (jjstateSet[--i]) {
						// State 0 is the start state; one character can enter several paths at
						// once, each lowering kind to its own candidate.
						case 0:
							if ((0x87ffe7f2ffffd9ffL & l) != 0L) {
								if (kind > 26) {
									kind = 26;
								}
								jjCheckNAddStates(0, 2);
							} else if ((0x800100000000000L & l) != 0L) {
								if (kind > 5) {
									kind = 5;
								}
							} else if (curChar == 34) {
								// A double quote (34) enters states 24, 25 and 27, which read a
								// quoted run; state 27 accepts kind 25 on the closing quote.
								jjCheckNAddStates(3, 5);
							} else if (curChar == 35) {
								// Code 35 ('#') leads to states 21 and 22, which alternate, and
								// kind 24 is accepted after each pass through 22.
								jjCheckNAdd(21);
							}
							if ((0x3ff000000000000L & l) != 0L) {
								if (kind > 9) {
									kind = 9;
								}
								jjCheckNAddTwoStates(3, 4);
							}
							break;
						case 20:
							if (curChar == 35) {
								jjCheckNAdd(21);
							}
							break;
						case 30:
							if ((0x87ffe7f2ffffd9ffL & l) == 0L) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 31:
							if ((0x87ffe7f3ffffffffL & l) != 0L) {
								jjCheckNAddStates(0, 2);
							}
							break;
						case 32:
							if ((0x87ffe7f2ffffd9ffL & l) != 0L
									&& kind > 26) {
								kind = 26;
							}
							break;
						case 41:
							if ((0x7800180c00000000L & l) == 0L) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 43:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 2:
							if ((0x3ff200000000000L & l) == 0L) {
								break;
							}
							if (kind > 8) {
								kind = 8;
							}
							// State 2 re-queues itself directly, skipping the round check, and
							// accepts kind 8 on each character that passes its mask.
							jjstateSet[jjnewStateCnt++] = 2;
							break;
						case 28:
							if ((0x3ff000000000000L & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 29;
							}
							break;
						case 36:
							if ((0x3ff000000000000L & l) != 0L) {
								jjCheckNAddStates(0, 2);
							}
							break;
						// States 3, 4 and 5 accept kind 9: 3 repeats on itself, 4 passes a '.'
						// (46) to 5, and 5 loops back through 4 and 5.
						case 3:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 9) {
								kind = 9;
							}
							jjCheckNAddTwoStates(3, 4);
							break;
						case 21:
							if ((0x3ff000000000000L & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 22;
							}
							break;
						case 38:
							if ((0x3ff000000000000L & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 39;
							}
							break;
						case 39:
							if ((0x3ff000000000000L & l) != 0L
									&& kind > 26) {
								kind = 26;
							}
							break;
						case 4:
							if (curChar == 46) {
								jjCheckNAdd(5);
							}
							break;
						case 22:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 24) {
								kind = 24;
							}
							jjCheckNAdd(21);
							break;
						case 23:
							if (curChar == 34) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 24:
							if ((0xfffffffbffffffffL & l) != 0L) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 34:
							if ((0x7800180c00000000L & l) != 0L) {
								jjCheckNAddStates(0, 2);
							}
							break;
						case 26:
							if ((0x7800180c00000000L & l) != 0L) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 27:
							if (curChar == 34
									&& kind > 25) {
								kind = 25;
							}
							break;
						case 35:
							if ((0x3ff000000000000L & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 36;
							}
							break;
						case 5:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 9) {
								kind = 9;
							}
							jjCheckNAddTwoStates(4, 5);
							break;
						// States 6 to 9 and 13 to 16 accept kind 10 on mask characters after a
						// '.', with further '.'-separated groups; 6 and 13 are reached from the
						// letter chains in the 64 to 127 branch.
						case 6:
							if (curChar == 46) {
								jjCheckNAdd(7);
							}
							break;
						case 7:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 10) {
								kind = 10;
							}
							jjCheckNAddTwoStates(7, 8);
							break;
						case 15:
							if (curChar == 46) {
								jjCheckNAdd(16);
							}
							break;
						case 8:
							if (curChar == 46) {
								jjCheckNAdd(9);
							}
							break;
						case 16:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 10) {
								kind = 10;
							}
							jjCheckNAddTwoStates(15, 16);
							break;
						case 9:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 10) {
								kind = 10;
							}
							jjCheckNAddTwoStates(8, 9);
							break;
						case 37:
							if ((0x7800180c00000000L & l) != 0L
									&& kind > 26) {
								kind = 26;
							}
							break;
						case 29:
							if ((0x3ff000000000000L & l) != 0L) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 13:
							if (curChar == 46) {
								jjCheckNAdd(14);
							}
							break;
						case 42:
							if ((0x3ff000000000000L & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 43;
							}
							break;
						case 14:
							if ((0x3ff000000000000L & l) == 0L) {
								break;
							}
							if (kind > 10) {
								kind = 10;
							}
							jjCheckNAddTwoStates(14, 15);
							break;
						default:
							break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				// Characters 64 to 127 use bit curChar & 077, the low six bits, so the same bit
				// positions serve a second 64-character range.
				long l = 1L << (curChar & 077);
				do {
					switch (jjstateSet[--i]) {
						case 0:
							if ((0xffffffffefffffffL & l) != 0L) {
								if (kind > 26) {
									kind = 26;
								}
								jjCheckNAddStates(0, 2);
							} else if (curChar == 92) {
								jjAddStates(6, 7);
							}
							if ((0x7fffffe07fffffeL & l) != 0L) {
								if (kind > 8) {
									kind = 8;
								}
								jjCheckNAdd(2);
							}
							// Codes 111 and 79 start two letter chains: 111 goes through states
							// 18, 17 and 13 by codes 105 and 100, 79 through 11, 10 and 6 by codes
							// 73 and 68; both end at a '.' entering the kind 10 states.
							if (curChar == 111) {
								jjstateSet[jjnewStateCnt++] = 18;
							} else if (curChar == 79) {
								jjstateSet[jjnewStateCnt++] = 11;
							}
							break;
						case 26:
							if (curChar == 92) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 1:
							if ((0x7fffffe07fffffeL & l) == 0L) {
								break;
							}
							if (kind > 8) {
								kind = 8;
							}
							jjCheckNAdd(2);
							break;
						case 40:
							if (curChar == 92) {
								jjAddStates(6, 7);
							}
							break;
						case 41:
							if (curChar != 92) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 2:
							if ((0x7fffffe07fffffeL & l) == 0L) {
								break;
							}
							if (kind > 8) {
								kind = 8;
							}
							jjCheckNAdd(2);
							break;
						case 19:
							if (curChar == 111) {
								jjstateSet[jjnewStateCnt++] = 18;
							}
							break;
						case 10:
							if (curChar == 68) {
								jjstateSet[jjnewStateCnt++] = 6;
							}
							break;
						case 11:
							if (curChar == 73) {
								jjstateSet[jjnewStateCnt++] = 10;
							}
							break;
						case 33:
							if (curChar == 92) {
								// Queues states 34, 35, 37 and 38.
								jjAddStates(10, 13);
							}
							break;
						case 12:
							if (curChar == 79) {
								jjstateSet[jjnewStateCnt++] = 11;
							}
							break;
						case 25:
							if (curChar == 92) {
								jjAddStates(8, 9);
							}
							break;
						case 17:
							if (curChar == 100) {
								jjstateSet[jjnewStateCnt++] = 13;
							}
							break;
						case 35:
							if ((0x7e0000007eL & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 36;
							}
							break;
						case 18:
							if (curChar == 105) {
								jjstateSet[jjnewStateCnt++] = 17;
							}
							break;
						case 34:
							if (curChar == 92) {
								jjCheckNAddStates(0, 2);
							}
							break;
						case 30:
							if ((0xffffffffefffffffL & l) == 0L) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 31:
							if ((0xffffffffefffffffL & l) != 0L) {
								jjCheckNAddStates(0, 2);
							}
							break;
						case 32:
							if ((0xffffffffefffffffL & l) != 0L
									&& kind > 26) {
								kind = 26;
							}
							break;
						case 43:
							if ((0x7e0000007eL & l) == 0L) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 21:
							if ((0x7e0000007eL & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 22;
							}
							break;
						case 38:
							if ((0x7e0000007eL & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 39;
							}
							break;
						case 39:
							if ((0x7e0000007eL & l) != 0L
									&& kind > 26) {
								kind = 26;
							}
							break;
						case 28:
							if ((0x7e0000007eL & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 29;
							}
							break;
						case 22:
							if ((0x7e0000007eL & l) == 0L) {
								break;
							}
							if (kind > 24) {
								kind = 24;
							}
							jjstateSet[jjnewStateCnt++] = 21;
							break;
						case 42:
							if ((0x7e0000007eL & l) != 0L) {
								jjstateSet[jjnewStateCnt++] = 43;
							}
							break;
						case 36:
							if ((0x7e0000007eL & l) != 0L) {
								jjCheckNAddStates(0, 2);
							}
							break;
						case 24:
							if ((0xffffffffefffffffL & l) != 0L) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 29:
							if ((0x7e0000007eL & l) != 0L) {
								jjCheckNAddStates(3, 5);
							}
							break;
						case 37:
							if (curChar == 92
									&& kind > 26) {
								kind = 26;
							}
							break;
						default:
							break;
					}
				} while (i != startsAt);
			} else {
				// Above 127 only the low byte counts: (curChar & 0xff) >> 6 picks a word of
				// jjbitVec3 and the low six bits a bit in it. 0xE9 picks word 3, all ones, and
				// matches; 0x100 has low byte 0, picks word 0 and matches nothing.
				int i2 = (curChar & 0xff) >> 6;
				long l2 = 1L << (curChar & 077);
				do {
					switch (jjstateSet[--i]) {
						case 0:
							if ((jjbitVec3[i2] & l2) == 0L) {
								break;
							}
							if (kind > 26) {
								kind = 26;
							}
							jjCheckNAddStates(0, 2);
							break;
						case 24:
							if ((jjbitVec3[i2] & l2) != 0L) {
								jjAddStates(3, 5);
							}
							break;
						case 31:
							if ((jjbitVec3[i2] & l2) != 0L) {
								jjCheckNAddStates(0, 2);
							}
							break;
						case 32:
							if ((jjbitVec3[i2] & l2) != 0L
									&& kind > 26) {
								kind = 26;
							}
							break;
						default:
							break;
					}
				} while (i != startsAt);
			}
			// Records the best kind at this character as the longest match so far; later
			// characters overwrite it only when they accept too.
			if (kind != 0x7fffffff) {
				jjmatchedKind = kind;
				jjmatchedPos = curPos;
				kind = 0x7fffffff;
			}
			++curPos;
			// Swaps halves: i becomes the count just written, jjnewStateCnt takes the old startsAt
			// and startsAt becomes 44 minus it. From startsAt 0 with successors written from 44, a
			// count of 46 means two states read from 46 down to 44 next time; a count still at 44
			// means none survived.
			if ((i = jjnewStateCnt) == (startsAt = 44 - (jjnewStateCnt = startsAt))) {
				return curPos;
			}
			try {
				// End of input ends the scan at the current position, keeping the last recorded
				// match.
				curChar = charStream.readChar();
			} catch (IOException e) {
				return curPos;
			}
		}
	}

	/**
	 * For characters above 127, one bit per low-byte value across four 64-bit words.
	 */
	static final long[] jjbitVec3 = {
			0L, 0L, -1L, -1L
	};
	/**
	 * Successor lists addressed by the index ranges passed to jjAddStates and jjCheckNAddStates.
	 */
	static final int[] jjnextStates = {
			31, 32, 33, 24, 25, 27, 41, 42, 26, 28, 34, 35, 37, 38,
	};

	/**
	 * Fixed images indexed by kind; null means the image comes from the stream, and entry 0 gives
	 * the kind 0 token an empty image.
	 */
	public static final String[] jjstrLiteralImages = {
			"", null, null, null, null, null, "+", "=", null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null,
	};
	public static final String[] lexStateNames = {
			"DEFAULT",
	};
	/**
	 * Bitset by kind: a set bit makes getNextToken return the match as a token.
	 */
	static final long[] jjtoToken = {
			117442529L,
	};
	static final long[] jjtoSkip = {
			30L,
	};
	/**
	 * Source of characters and of token images and positions; replaced by resetInput.
	 */
	private DnCharStream charStream;

	public DnTokenManager(DnCharStream stream) {
		charStream = stream;
	}

	public DnTokenManager(DnCharStream stream, int lexState) {
		this(stream);
		setLexState(lexState);
	}

	/**
	 * Switches to a new stream in the default state; reInitRounds clears the stamps so no state
	 * from an earlier run counts as already queued.
	 */
	public void resetInput(DnCharStream stream) {
		jjmatchedPos = jjnewStateCnt = 0;
		curLexState = defaultLexState;
		charStream = stream;
		reInitRounds();
	}

	/**
	 * Stamps all states with 0x80000000 and sets the round to 0x80000001, so no stamp equals any
	 * later round until the state is queued again.
	 */
	private final void reInitRounds() {
		int i;
		jjround = 0x80000001;
		for (i = 44; i-- > 0; ) {
			jjrounds[i] = 0x80000000;
		}
	}

	public void resetWithLexState(DnCharStream stream, int lexState) {
		resetInput(stream);
		setLexState(lexState);
	}

	public void setLexState(int lexState) {
		// Only state 0 is accepted; any other value throws DnTokenMgrError with code 2 and leaves
		// curLexState as it was.
		if (lexState >= 1 || lexState < 0) {
			throw new DnTokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.",
					2);
		} else {
			curLexState = lexState;
		}
	}

	/**
	 * Builds a token of jjmatchedKind with its image and positions from the stream, which must
	 * span exactly the match, so it follows the backup in getNextToken.
	 */
	private final DnToken jjFillToken() {
		DnToken t = DnToken.newToken(jjmatchedKind);
		t.kind = jjmatchedKind;
		String curTokenImage = jjstrLiteralImages[jjmatchedKind];
		t.image = (curTokenImage == null) ? charStream.getImage() : curTokenImage;
		t.beginLine = charStream.getBeginLine();
		t.beginColumn = charStream.getBeginColumn();
		t.endLine = charStream.getEndLine();
		t.endColumn = charStream.getEndColumn();
		return t;
	}

	/**
	 * One round stamp per automaton state.
	 */
	private final int[] jjrounds = new int[44];
	/**
	 * Two halves of 44 entries: current states in one, successors in the other, swapping each
	 * character.
	 */
	private final int[] jjstateSet = new int[88];
	protected char curChar;
	int curLexState = 0;
	int defaultLexState = 0;
	int jjnewStateCnt;
	int jjround;
	int jjmatchedPos;
	int jjmatchedKind;

	/**
	 * Returns the next match whose kind is set in jjtoToken, looping past skipped characters and
	 * other kinds; end of input at a token start yields kind 0, and input no kind matches throws
	 * DnTokenMgrError.
	 */
	public final DnToken getNextToken() {
		while (true) {
			try {
				curChar = charStream.beginToken();
			} catch (IOException e) {
				jjmatchedKind = 0;
				return jjFillToken();
			}
			try {
				charStream.backup(0);
				while (true) {
					// Characters at or below 32 whose bit is set in the mask are passed over so
					// they never begin a token; if the stream ends while skipping, the outer loop
					// starts over at beginToken.
					if (curChar <= 32
							&& (0x100002600L & (1L << curChar)) != 0L) {
						curChar = charStream.beginToken();
					} else {
						break;
					}
				}
			} catch (IOException e) {
				continue;
			}
			// The sentinel stays in jjmatchedKind after matching when no kind was accepted.
			jjmatchedKind = 0x7fffffff;
			jjmatchedPos = 0;
			int curPos = jjMoveStringLiteralDfa0_0();
			if (jjmatchedKind == 0x7fffffff) {
				int line = charStream.getEndLine();
				int column2 = charStream.getEndColumn();
				String errorAfter = null;
				boolean EOFSeen = false;
				// Reading one more character shows whether input remains; at the end, the column
				// moves past the last character, or to column 0 of the next line after a line
				// break (10 or 13).
				try {
					charStream.readChar();
					charStream.backup(1);
				} catch (IOException e1) {
					EOFSeen = true;
					if (curPos <= 1) {
						errorAfter = "";
					} else {
						errorAfter = charStream.getImage();
					}
					if (curChar == 10 || curChar == 13) {
						line++;
						column2 = 0;
					} else {
						column2++;
					}
				}
				if (!EOFSeen) {
					charStream.backup(1);
					// With one character read or fewer the error text is empty; otherwise it is
					// the stream image.
					if (curPos <= 1) {
						errorAfter = "";
					} else {
						errorAfter = charStream.getImage();
					}
				}
				throw new DnTokenMgrError(EOFSeen, curLexState,
						line, column2, errorAfter, curChar,
						0);
			} else {
				// The automaton may read past the longest match; those characters go back to the
				// stream. For example, curPos 5 with jjmatchedPos 2 backs up 2, leaving 3
				// characters in the token.
				if (jjmatchedPos + 1 < curPos) {
					charStream.backup(curPos - jjmatchedPos - 1);
				}
				// kind >> 6 picks the word and kind & 077 the bit; kinds with a clear bit loop
				// back for the next match.
				if ((jjtoToken[jjmatchedKind >> 6] &
						(1L << (jjmatchedKind & 077))) != 0L) {
					return jjFillToken();
				}
			}
		}
	}
}
