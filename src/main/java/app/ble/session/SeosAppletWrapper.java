package app.ble.session;

import unnamed.ApduResponse;
import unnamed.ApduResponseImpl;
import unnamed.ResponseInfo;

public class SeosAppletWrapper extends ResponderBase implements CardStream {

	public BerBuffer berBuffer = new BerBuffer();

	public SeosAppletWrapper(short size) {
		super((byte) 8, size);
	}

	public SeosAppletWrapper(ApduResponseImpl response) {
		super(response);
		this.setResponse(response);
	}

	@Override
	public ApduResponse getResponse() {
		if(!this.hasMore()) {
			CardException.fail((short)2);
		}
		return new ApduResponseImpl(this.berBuffer.getInteger(), ((ResponseInfo)super.getResponse()).getLength());
	}

	@Override
	public void setResponse(ApduResponse response) {
		this.berBuffer.setInteger(((ApduResponseImpl)response).getNumber());
	}

	@Override
	public void skip() {
		super.skip();
		this.berBuffer.clear();
	}

	@Override
	public void write(byte[] data, short offset, short length) throws CardException {
		this.berBuffer.loadBytes(data, offset, length);
	}

	@Override
	public short read(byte[] data, short offset) {
		return this.berBuffer.copyTo(data, offset);
	}

	@Override
	public boolean hasMore() {
		return super.hasMore() && this.berBuffer.isInitialized();
	}
}
