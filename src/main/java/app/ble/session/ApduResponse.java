package app.ble.session;

import java.util.Arrays;

public class ApduResponse {

    public final byte status;
    public byte[] data;

    public ApduResponse(byte[] response) {
        this.status = firstByte(response);
        this.data = stripFirstByte(response);
    }

    public static ApduResponse fromStatusWord(int sw) {
        if (sw == 0x9000)
            return new ApduResponse(VALUE_1);
        return new ApduResponse(VALUE_2);
    }

    private byte[] stripFirstByte(byte[] response) {
        byte[] answer = {};

        if (response == null) {
            return answer;
        }

        if (response.length > 1) {
            answer = new byte[response.length - 1];
            for (int i = 1, h = 0; i < response.length; i++, h++) {
                answer[h] = response[i];
            }
        }

        return answer;
    }

    private byte firstByte(byte[] response) {
        if (response == null) {
            return -1;
        }

        if (response.length > 0) {
            return response[0];
        }

        return -1;
    }

    public ApduResponse(byte status) {
        this.status = status;
        this.data = null;
    }

    public ApduResponse(byte status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getStatus() {
        return status;
    }

    public boolean isWarningStatus() {
        return status <= 6 && status >= 4;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ApduResponse.class != o.getClass())
            return false;

        ApduResponse other = (ApduResponse) o;

        if (this.status != other.status) return false;

        return Arrays.equals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        return status * 31 + Arrays.hashCode(data);
    }

    public static final byte VALUE_1 = 1;
    public static final byte VALUE_2 = 2;
    public static final byte VALUE_3 = 3;
    public static final byte VALUE_4 = 4;
    public static final byte VALUE_5 = 5;
    public static final byte VALUE_6 = 6;
    public static final byte VALUE_7 = 7;
    public static final byte VALUE_MINUS_1 = -1;
}
