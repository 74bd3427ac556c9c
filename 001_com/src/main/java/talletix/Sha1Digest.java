/*
 * Computes a 20-byte SHA-1 digest over 64-byte blocks, keeping five chaining words, a 16-word
 * scratch area, a 64-byte input buffer and a 64-bit bit count in one CipherState. reset creates
 * that state and updateRange and finish use it, so reset must run before any input. updateRange
 * buffers partial blocks and hands each full 64 bytes to processBlock, which turns them into
 * big-endian words for the unrolled 80-step transformBlock. finish pads, stores the result in
 * digest, then puts back the state saved on entry, so input can continue after a digest is taken.
 */
package talletix;

public class Sha1Digest extends Digest {
	public static int DIGEST_LENGTH = 20;
	public static int BLOCK_LENGTH = 64;
	CipherState state;
	/**
	 * Step constants: each one is added in one group of 20 steps in transformBlock, in this order.
	 */
	protected static int ROUND_KEY_1 = 0x5a827999;
	protected static int ROUND_KEY_2 = 0x6ed9eba1;
	protected static int ROUND_KEY_3 = 0x8f1bbcdc;
	protected static int ROUND_KEY_4 = 0xca62c1d6;
	/**
	 * Starting values that reset loads into the five chaining words.
	 */
	protected static int INIT_STATE_A = 0x67452301;
	protected static int INIT_STATE_B = 0xefcdab89;
	protected static int INIT_STATE_C = 0x98badcfe;
	protected static int INIT_STATE_D = 0x10325476;
	protected static int INIT_STATE_E = 0xc3d2e1f0;

	/**
	 * Bitwise choose: each result bit comes from y where x has a 1 and from z where x has a 0;
	 * x=0xFFFF0000 takes the high half of y and the low half of z.
	 */
	protected int ch(int x, int y, int z) { return z ^ (x&(y^z)); }
	protected int parity(int x, int y, int z) { return x ^ y ^ z; }
	/**
	 * Each result bit is set when at least two of the three inputs have it set.
	 */
	protected int majority(int x, int y, int z) { return (x&y)|(z&(x|y)); }
	/**
	 * Same formula as parity; used by the last 20 steps.
	 */
	protected int parityRound4(int x, int y, int z) { return x ^ y ^ z; }

	/**
	 * Rotates the 32-bit value; shift is expected in 1 to 31, with the unsigned right shift
	 * bringing the high bits round to the bottom.
	 */
	protected int rotateLeft(int shift, int value) {
		return (value << shift) | (value >>> (32 - shift));
	}
	/**
	 * Message schedule kept in a 16-word ring: slot index&15 still holds word index-16, so word i
	 * is rotl1 of words i-16, i-14, i-8 and i-3 and then replaces that slot; index 16 combines
	 * slots 0, 2, 8 and 13 and writes slot 0. Calls must come in rising index order.
	 */
	protected int expandWord(int[] words, int index) {
		int word = rotateLeft(1, words[(index)&15] ^ words[(index-14)&15]
										^ words[(index-8)&15] ^ words[(index-3)&15]);
		words[index&15] = word;
		return word;
	}
	/**
	 * One step's new value; int overflow makes every addition modulo 2^32.
	 */
	protected int roundSum(int x, int e, int f, int k, int w) {
		return e + rotateLeft(5, x) + f + k + w;
	}

	/**
	 * Allocates five chaining words, sixteen scratch words and a 64-byte buffer; both count words
	 * and the complete flag start cleared.
	 */
	public void reset() {
		state = new CipherState();
		state.state = new int[DIGEST_LENGTH/4];
		state.keyStream = new int[BLOCK_LENGTH/4];
		state.buffer = new byte[BLOCK_LENGTH];
		state.state[0] = INIT_STATE_A;
		state.state[1] = INIT_STATE_B;
		state.state[2] = INIT_STATE_C;
		state.state[3] = INIT_STATE_D;
		state.state[4] = INIT_STATE_E;
		state.count = state.offset = 0;
		complete = false;
	}

	protected void transformBlock(int[] state, int[] words, int offset) {
		// Copies the 16 input words so the in-place schedule expansion leaves the caller's array
		// untouched.
		int[] buffer = new int[BLOCK_LENGTH/4];
		System.arraycopy(words, offset, buffer, 0, BLOCK_LENGTH/4);

	{ int A0=state[0], B0=state[1], C0=state[2], D0=state[3], E0=state[4];
	int A1,B1,C1,D1,E1, A2,B2,C2,D2,E2, A3,B3,C3,D3,E3, A4,B4,C4,D4,E4;
	int A5,B5,C5,D5,E5, A6,B6,C6,D6,E6, A7,B7,C7,D7,E7, A8,B8,C8,D8,E8, A9,B9,C9,D9,E9;
	int AA,BA,CA,DA,EA, AB,BB,CB,DB,EB, AC,BC,CC,DC,EC, AD,BD,CD,DD,ED, AE,BE,CE,DE,EE, AF,BF,CF,DF,EF;
	// Instead of shifting five variables after every step, the roles rotate through names: each
	// step stores its new value in the variable holding the oldest word and rotates by 30 the one
	// that becomes the next c input, so each step reads a to e from shifted positions.
	E1=roundSum(A0 ,E0, ch(B0,C0,D0) ,ROUND_KEY_1 ,buffer[0]  ); B1=rotateLeft(30, B0);
	D1=roundSum(E1, D0, ch(A0,B1,C0) ,ROUND_KEY_1 ,buffer[1]  ); A1=rotateLeft(30, A0);
	C1=roundSum(D1, C0, ch(E1,A1,B1) ,ROUND_KEY_1 ,buffer[2]  ); E1=rotateLeft(30, E1);
	B1=roundSum(C1, B1, ch(D1,E1,A1) ,ROUND_KEY_1 ,buffer[3]  ); D1=rotateLeft(30, D1);
	A1=roundSum(B1, A1, ch(C1,D1,E1) ,ROUND_KEY_1 ,buffer[4]  ); C1=rotateLeft(30, C1);
	E2=roundSum(A1, E1, ch(B1,C1,D1) ,ROUND_KEY_1 ,buffer[5]  ); B1=rotateLeft(30, B1);
	D2=roundSum(E2, D1, ch(A1,B1,C1) ,ROUND_KEY_1 ,buffer[6]  ); A1=rotateLeft(30, A1);
	C2=roundSum(D2, C1, ch(E2,A1,B1) ,ROUND_KEY_1 ,buffer[7]  ); E2=rotateLeft(30, E2);
	B2=roundSum(C2, B1, ch(D2,E2,A1) ,ROUND_KEY_1 ,buffer[8]  ); D2=rotateLeft(30, D2);
	A2=roundSum(B2, A1, ch(C2,D2,E2) ,ROUND_KEY_1 ,buffer[9]  ); C2=rotateLeft(30, C2);
	E3=roundSum(A2, E2, ch(B2,C2,D2) ,ROUND_KEY_1 ,buffer[10] ); B2=rotateLeft(30, B2);
	D3=roundSum(E3, D2, ch(A2,B2,C2) ,ROUND_KEY_1 ,buffer[11] ); A2=rotateLeft(30, A2);
	C3=roundSum(D3, C2, ch(E3,A2,B2) ,ROUND_KEY_1 ,buffer[12] ); E3=rotateLeft(30, E3);
	B3=roundSum(C3, B2, ch(D3,E3,A2) ,ROUND_KEY_1 ,buffer[13] ); D3=rotateLeft(30, D3);
	A3=roundSum(B3, A2, ch(C3,D3,E3) ,ROUND_KEY_1 ,buffer[14] ); C3=rotateLeft(30, C3);
	E4=roundSum(A3, E3, ch(B3,C3,D3) ,ROUND_KEY_1 ,buffer[15] ); B3=rotateLeft(30, B3);
	// From step 16 on, message words come from expandWord, which depends on being called with 16,
	// 17, 18 and so on in order.
	D4=roundSum(E4, D3, ch(A3,B3,C3) ,ROUND_KEY_1 ,expandWord(buffer,16)); A3=rotateLeft(30, A3);
	C4=roundSum(D4, C3, ch(E4,A3,B3) ,ROUND_KEY_1 ,expandWord(buffer,17)); E4=rotateLeft(30, E4);
	B4=roundSum(C4, B3, ch(D4,E4,A3) ,ROUND_KEY_1 ,expandWord(buffer,18)); D4=rotateLeft(30, D4);
	A4=roundSum(B4, A3, ch(C4,D4,E4) ,ROUND_KEY_1 ,expandWord(buffer,19)); C4=rotateLeft(30, C4);
	// Steps 20 to 39 use parity and the second constant; 40 to 59 use majority and the third, and
	// 60 to 79 parityRound4 and the fourth.
	E5=roundSum(A4, E4, parity(B4,C4,D4),ROUND_KEY_2,expandWord(buffer,20)); B4=rotateLeft(30, B4);
	D5=roundSum(E5, D4, parity(A4,B4,C4),ROUND_KEY_2,expandWord(buffer,21)); A4=rotateLeft(30, A4);
	C5=roundSum(D5, C4, parity(E5,A4,B4),ROUND_KEY_2,expandWord(buffer,22)); E5=rotateLeft(30, E5);
	B5=roundSum(C5, B4, parity(D5,E5,A4),ROUND_KEY_2,expandWord(buffer,23)); D5=rotateLeft(30, D5);
	A5=roundSum(B5, A4, parity(C5,D5,E5),ROUND_KEY_2,expandWord(buffer,24)); C5=rotateLeft(30, C5);
	E6=roundSum(A5, E5, parity(B5,C5,D5),ROUND_KEY_2,expandWord(buffer,25)); B5=rotateLeft(30, B5);
	D6=roundSum(E6, D5, parity(A5,B5,C5),ROUND_KEY_2,expandWord(buffer,26)); A5=rotateLeft(30, A5);
	C6=roundSum(D6, C5, parity(E6,A5,B5),ROUND_KEY_2,expandWord(buffer,27)); E6=rotateLeft(30, E6);
	B6=roundSum(C6, B5, parity(D6,E6,A5),ROUND_KEY_2,expandWord(buffer,28)); D6=rotateLeft(30, D6);
	A6=roundSum(B6, A5, parity(C6,D6,E6),ROUND_KEY_2,expandWord(buffer,29)); C6=rotateLeft(30, C6);
	E7=roundSum(A6, E6, parity(B6,C6,D6),ROUND_KEY_2,expandWord(buffer,30)); B6=rotateLeft(30, B6);
	D7=roundSum(E7, D6, parity(A6,B6,C6),ROUND_KEY_2,expandWord(buffer,31)); A6=rotateLeft(30, A6);
	C7=roundSum(D7, C6, parity(E7,A6,B6),ROUND_KEY_2,expandWord(buffer,32)); E7=rotateLeft(30, E7);
	B7=roundSum(C7, B6, parity(D7,E7,A6),ROUND_KEY_2,expandWord(buffer,33)); D7=rotateLeft(30, D7);
	A7=roundSum(B7, A6, parity(C7,D7,E7),ROUND_KEY_2,expandWord(buffer,34)); C7=rotateLeft(30, C7);
	E8=roundSum(A7, E7, parity(B7,C7,D7),ROUND_KEY_2,expandWord(buffer,35)); B7=rotateLeft(30, B7);
	D8=roundSum(E8, D7, parity(A7,B7,C7),ROUND_KEY_2,expandWord(buffer,36)); A7=rotateLeft(30, A7);
	C8=roundSum(D8, C7, parity(E8,A7,B7),ROUND_KEY_2,expandWord(buffer,37)); E8=rotateLeft(30, E8);
	B8=roundSum(C8, B7, parity(D8,E8,A7),ROUND_KEY_2,expandWord(buffer,38)); D8=rotateLeft(30, D8);
	A8=roundSum(B8, A7, parity(C8,D8,E8),ROUND_KEY_2,expandWord(buffer,39)); C8=rotateLeft(30, C8);
	E9=roundSum(A8, E8, majority(B8,C8,D8),ROUND_KEY_3,expandWord(buffer,40)); B8=rotateLeft(30, B8);
	D9=roundSum(E9, D8, majority(A8,B8,C8),ROUND_KEY_3,expandWord(buffer,41)); A8=rotateLeft(30, A8);
	C9=roundSum(D9, C8, majority(E9,A8,B8),ROUND_KEY_3,expandWord(buffer,42)); E9=rotateLeft(30, E9);
	B9=roundSum(C9, B8, majority(D9,E9,A8),ROUND_KEY_3,expandWord(buffer,43)); D9=rotateLeft(30, D9);
	A9=roundSum(B9, A8, majority(C9,D9,E9),ROUND_KEY_3,expandWord(buffer,44)); C9=rotateLeft(30, C9);
	EA=roundSum(A9, E9, majority(B9,C9,D9),ROUND_KEY_3,expandWord(buffer,45)); B9=rotateLeft(30, B9);
	DA=roundSum(EA, D9, majority(A9,B9,C9),ROUND_KEY_3,expandWord(buffer,46)); A9=rotateLeft(30, A9);
	CA=roundSum(DA, C9, majority(EA,A9,B9),ROUND_KEY_3,expandWord(buffer,47)); EA=rotateLeft(30, EA);
	BA=roundSum(CA, B9, majority(DA,EA,A9),ROUND_KEY_3,expandWord(buffer,48)); DA=rotateLeft(30, DA);
	AA=roundSum(BA, A9, majority(CA,DA,EA),ROUND_KEY_3,expandWord(buffer,49)); CA=rotateLeft(30, CA);
	EB=roundSum(AA, EA, majority(BA,CA,DA),ROUND_KEY_3,expandWord(buffer,50)); BA=rotateLeft(30, BA);
	DB=roundSum(EB, DA, majority(AA,BA,CA),ROUND_KEY_3,expandWord(buffer,51)); AA=rotateLeft(30, AA);
	CB=roundSum(DB, CA, majority(EB,AA,BA),ROUND_KEY_3,expandWord(buffer,52)); EB=rotateLeft(30, EB);
	BB=roundSum(CB, BA, majority(DB,EB,AA),ROUND_KEY_3,expandWord(buffer,53)); DB=rotateLeft(30, DB);
	AB=roundSum(BB, AA, majority(CB,DB,EB),ROUND_KEY_3,expandWord(buffer,54)); CB=rotateLeft(30, CB);
	EC=roundSum(AB, EB, majority(BB,CB,DB),ROUND_KEY_3,expandWord(buffer,55)); BB=rotateLeft(30, BB);
	DC=roundSum(EC, DB, majority(AB,BB,CB),ROUND_KEY_3,expandWord(buffer,56)); AB=rotateLeft(30, AB);
	CC=roundSum(DC, CB, majority(EC,AB,BB),ROUND_KEY_3,expandWord(buffer,57)); EC=rotateLeft(30, EC);
	BC=roundSum(CC, BB, majority(DC,EC,AB),ROUND_KEY_3,expandWord(buffer,58)); DC=rotateLeft(30, DC);
	AC=roundSum(BC, AB, majority(CC,DC,EC),ROUND_KEY_3,expandWord(buffer,59)); CC=rotateLeft(30, CC);
	ED=roundSum(AC, EC, parityRound4(BC,CC,DC),ROUND_KEY_4,expandWord(buffer,60)); BC=rotateLeft(30, BC);
	DD=roundSum(ED, DC, parityRound4(AC,BC,CC),ROUND_KEY_4,expandWord(buffer,61)); AC=rotateLeft(30, AC);
	CD=roundSum(DD, CC, parityRound4(ED,AC,BC),ROUND_KEY_4,expandWord(buffer,62)); ED=rotateLeft(30, ED);
	BD=roundSum(CD, BC, parityRound4(DD,ED,AC),ROUND_KEY_4,expandWord(buffer,63)); DD=rotateLeft(30, DD);
	AD=roundSum(BD, AC, parityRound4(CD,DD,ED),ROUND_KEY_4,expandWord(buffer,64)); CD=rotateLeft(30, CD);
	EE=roundSum(AD, ED, parityRound4(BD,CD,DD),ROUND_KEY_4,expandWord(buffer,65)); BD=rotateLeft(30, BD);
	DE=roundSum(EE, DD, parityRound4(AD,BD,CD),ROUND_KEY_4,expandWord(buffer,66)); AD=rotateLeft(30, AD);
	CE=roundSum(DE, CD, parityRound4(EE,AD,BD),ROUND_KEY_4,expandWord(buffer,67)); EE=rotateLeft(30, EE);
	BE=roundSum(CE, BD, parityRound4(DE,EE,AD),ROUND_KEY_4,expandWord(buffer,68)); DE=rotateLeft(30, DE);
	AE=roundSum(BE, AD, parityRound4(CE,DE,EE),ROUND_KEY_4,expandWord(buffer,69)); CE=rotateLeft(30, CE);
	EF=roundSum(AE, EE, parityRound4(BE,CE,DE),ROUND_KEY_4,expandWord(buffer,70)); BE=rotateLeft(30, BE);
	DF=roundSum(EF, DE, parityRound4(AE,BE,CE),ROUND_KEY_4,expandWord(buffer,71)); AE=rotateLeft(30, AE);
	CF=roundSum(DF, CE, parityRound4(EF,AE,BE),ROUND_KEY_4,expandWord(buffer,72)); EF=rotateLeft(30, EF);
	BF=roundSum(CF, BE, parityRound4(DF,EF,AE),ROUND_KEY_4,expandWord(buffer,73)); DF=rotateLeft(30, DF);
	AF=roundSum(BF, AE, parityRound4(CF,DF,EF),ROUND_KEY_4,expandWord(buffer,74)); CF=rotateLeft(30, CF);
	// The sixteen name groups run out here, so the F names are reused for the last five steps and
	// end holding the final a to e.
	EF=roundSum(AF, EF, parityRound4(BF,CF,DF),ROUND_KEY_4,expandWord(buffer,75)); BF=rotateLeft(30, BF);
	DF=roundSum(EF, DF, parityRound4(AF,BF,CF),ROUND_KEY_4,expandWord(buffer,76)); AF=rotateLeft(30, AF);
	CF=roundSum(DF, CF, parityRound4(EF,AF,BF),ROUND_KEY_4,expandWord(buffer,77)); EF=rotateLeft(30, EF);
	BF=roundSum(CF, BF, parityRound4(DF,EF,AF),ROUND_KEY_4,expandWord(buffer,78)); DF=rotateLeft(30, DF);
	AF=roundSum(BF, AF, parityRound4(CF,DF,EF),ROUND_KEY_4,expandWord(buffer,79)); CF=rotateLeft(30, CF);

	// Adds the working values back into the chaining words, modulo 2^32.
	state[0] += AF; state[1] += BF; state[2] += CF; state[3] += DF; state[4] += EF;
	}}

	/**
	 * Compresses the 64 bytes at offset into state, using keyStream as the word scratch area.
	 */
	protected void processBlock(byte[] buffer, int offset) {
		bytesToWords(buffer, offset, state.keyStream, 0, BLOCK_LENGTH);
		transformBlock(state.state, state.keyStream, 0);
	}

	/**
	 * state.offset is the low 32 bits of the total bit count and state.count the high bits;
	 * length<<3 is added to the low word with a carry when the sum compares below its old value,
	 * and length>>>29 adds the bits of length*8 above 32.
	 */
	public synchronized void updateRange(byte[] values, int offset, int length) {
		int oldOffset = state.offset;
		if ((state.offset += length<<3) < oldOffset) state.count++;
		state.count += length >>> 29;
		byte[] keyBuffer = state.buffer;

		// Bytes already waiting in the buffer, from the bit count before this call: after 70 bytes
		// the count is 560 bits, 560>>>3 is 70, and 70&63 leaves 6.
		int offsetBits = (oldOffset>>>3) & 63;
		if (offsetBits != 0) {
			// Too little to complete the block: append and return without compressing.
			if (offsetBits + length < BLOCK_LENGTH) {
				System.arraycopy(values, offset, keyBuffer, offsetBits, length);
				return;
			} else {
				// Top the buffered block up to 64 bytes, compress it, and go on with the rest of
				// the input as if at a block start.
				int ln = BLOCK_LENGTH - offsetBits;
				System.arraycopy(values, offset, keyBuffer, offsetBits, ln);
				processBlock(keyBuffer, 0);
				offset += ln;
				length -= ln;
				offsetBits = 0;
			}
		}
		// Whole blocks are compressed straight from the caller's array, bypassing the buffer.
		if (length >= BLOCK_LENGTH) {
			do { processBlock(values, offset); offset += BLOCK_LENGTH; length -= BLOCK_LENGTH; }
			while (length >= BLOCK_LENGTH);
		}
		// The tail, under 64 bytes, is kept at the start of the buffer for the next call or for
		// finish.
		System.arraycopy(values, offset, keyBuffer, 0, length);
	}
	public void update(byte b) {
		// Routes one byte through updateBytes as a one-element array.
		byte[] tmp = new byte[1]; tmp[0] = b;
		updateBytes(tmp);
	}

	public void finish() {
		// Taken before padding alters state; it is put back at the end.
		CipherState cs = (CipherState)state.clone();
		int offsetBits = (state.offset >>> 3) & 63;
		int pos = offsetBits;
		// Padding starts with a single 0x80 byte right after the buffered data.
		state.buffer[pos++] = (byte)0x80;
		// ln counts bytes left after the 0x80, and the bit count needs 8: with 55 bytes buffered
		// ln is 8 and one block suffices; with 56 ln is 7, so this block is zero-filled and
		// compressed and a fresh zero block carries the count.
		int ln = BLOCK_LENGTH - 1 - offsetBits;
		if (ln < 8) {
			fillBytes(state.buffer, pos, ln, (byte)0);
			processBlock(state.buffer, 0);
			fillBytes(state.buffer, 0, BLOCK_LENGTH - 8, (byte)0);
		} else fillBytes(state.buffer, pos, ln - 8, (byte)0);
		bytesToWords(state.buffer, 0, state.keyStream, 0, BLOCK_LENGTH);

		// Words 14 and 15 take the 64-bit bit count, high word first, replacing whatever bytes 56
		// to 63 of the buffer held.
		state.keyStream[14] = state.count; state.keyStream[15] = state.offset;
		transformBlock(state.state, state.keyStream, 0);

		digest = new byte[DIGEST_LENGTH];
		// The five chaining words are written most significant byte first, giving the 20-byte
		// result.
		wordsToBytes(state.state, 0, digest, 0, DIGEST_LENGTH);
		state = cs;
		complete = true;
	}

	public String getAlgorithmName() { return "SHA"; }
	/**
	 * The copy gets a cloned state, its own 20-byte digest array when one exists, and the complete
	 * flag.
	 */
	public Object clone() {
		Sha1Digest md = new Sha1Digest();
		md.state = (CipherState)state.clone();
		if (digest != null) {
			md.digest = new byte[20];
			System.arraycopy(digest, 0, md.digest, 0, 20);
		}
		md.complete = complete;
		return md;
	}

	protected static void bytesToWords(byte[] input, int inOff, int[] output, int outOff,
		int len) {
		int outPos = outOff;
		// Packs four bytes per word, most significant first; with len a multiple of 4, 64 bytes
		// fill 16 words.
		for (int pos = inOff; pos < inOff + len; pos += 4) { //outLen = (len+3)/4
			output[outPos++] = ((input[pos+0]&0xff)<<24) | ((input[pos+1]&0xff)<<16)
				| ((input[pos+2]&0xff)<<8) | ((input[pos+3]&0xff)<<0);
		}
	}
	protected static void wordsToBytes(int[] input, int inOffset, byte[] output,
		int outOffset, int length) {
		int pos = outOffset;
		// Writes length>>2 words, so when length is not a multiple of 4 the trailing bytes are
		// left unwritten.
		for (int i = 0; i < (length>>2); i++) {
			int t = input[inOffset+i];
			output[pos++] = (byte)(t>>24);
			output[pos++] = (byte)(t>>16);
			output[pos++] = (byte)(t>>8);
			output[pos++] = (byte)(t>>0);
		}
	}
	protected static void fillBytes(byte[] what, int offset, int length, byte value) {
		for (int i = offset; i < offset + length; i++) what[i] = value;
	}
}
