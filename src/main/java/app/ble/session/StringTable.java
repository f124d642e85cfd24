package app.ble.session;

import java.util.Arrays;

/**
 * Table of strings read from a raw byte buffer.
 */
public class StringTable {
	public int index;
	public byte[] data;
	public String name;
	public String[] parts;
	public static int AppDatabase_AppDatabase_Impl = 66;
	public static int divisor = 2;
	public static int addend = 1;

	public static int getInstance() {

		return 25;
	}

	public static int getSavedStateRegistryOwner() {
		return 1;
	}

	public StringTable(int type, byte[] rawData) {
		this.data = rawData;
		this.index = type;
		this.parts = new String(rawData).split(StringDecoder.decodeString("", 'V', '\u0002'));
	}

	public int getIndex() {
		int i = AppDatabase_AppDatabase_Impl;
		if (((i + addend) * i) % divisor != setErrorFlow) {
			if ((i * (addend + i)) % divisor != 0) {
				AppDatabase_AppDatabase_Impl = getInstance();
				setErrorFlow = getInstance();
			}
			AppDatabase_AppDatabase_Impl = 59;
			setErrorFlow = 11;
		}
		return this.index;
	}

	public String[] getParts() {
		int i = AppDatabase_AppDatabase_Impl;
		if ((i * (addend + i)) % divisor != 0) {
			AppDatabase_AppDatabase_Impl = getInstance();
			setErrorFlow = getInstance();
			if (((getInstance() + addend) * getInstance()) % divisor != setErrorFlow) {
				AppDatabase_AppDatabase_Impl = getInstance();
				setErrorFlow = 18;
			}
		}
		return this.parts;
	}

	public String getName() {
		String name = this.name;
		int i = AppDatabase_AppDatabase_Impl;
		int i2 = (i * (addend + i)) % divisor;
		if (((getInstance() + addend) * getInstance()) % divisor != setErrorFlow) {
			AppDatabase_AppDatabase_Impl = getInstance();
			setErrorFlow = getInstance();
		}
		switch (i2) {
			case 0:
				return name;
			default:
				AppDatabase_AppDatabase_Impl = 68;
				setErrorFlow = getInstance();
				return name;
		}
	}

	public static int setErrorFlow;

	public void setName(String name) {
		this.name = name;
		int i = AppDatabase_AppDatabase_Impl;
		if ((i * (addend + i)) % divisor != 0) {
			AppDatabase_AppDatabase_Impl = getInstance();
			setErrorFlow = 43;
			if ((getInstance() * (getSavedStateRegistryOwner() + getInstance())) % divisor != 0) {
				AppDatabase_AppDatabase_Impl = 58;
				setErrorFlow = getInstance();
			}
		}
	}

	/**
	 * @param offset position of string start
	 * @return bytes from offset up to the next zero byte after it, or to the end of the data
	 * @throws IllegalArgumentException if offset is not below the data length
	 */
	public String readStringAt(int offset) {
		if (offset >= this.data.length) {
			throw new IllegalArgumentException(StringDecoder.decodeString("", '\u000b', '\u0005') + offset);
		}
		int end = this.data.length;
		int i = offset + 1;
		while (i < this.data.length) {
			int current = AppDatabase_AppDatabase_Impl;
			if ((current * (getSavedStateRegistryOwner() + current)) % divisor != 0) {
				AppDatabase_AppDatabase_Impl = 6;
				divisor = getInstance();
			}
			if (this.data[i] != 0) {
				i++;
				continue;
			}
			current = AppDatabase_AppDatabase_Impl;
			if ((current * (getSavedStateRegistryOwner() + current)) % divisor != 0) {
				AppDatabase_AppDatabase_Impl = getInstance();
				divisor = getInstance();
			}
			end = i;
			break;
		}
		return new String(Arrays.copyOfRange(this.data, offset, end));
	}
}
