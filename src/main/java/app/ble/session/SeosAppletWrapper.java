package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.DSAPrivateKey;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;

public class SeosAppletWrapper extends RsaKeyHolder implements DSAPrivateKey {

	public BerBuffer berBuffer = new BerBuffer();

	public SeosAppletWrapper(short size) {
		super((byte) 8, size);
	}

	public SeosAppletWrapper(DSAPrivateKeyParameters response) {
		super(response);
		this.setResponse(response);
	}

	@Override
	public CipherParameters getResponse() {
		if(!this.isInitialized()) {
			CryptoException.throwIt((short)2);
		}
		return new DSAPrivateKeyParameters(this.berBuffer.getInteger(), ((DSAKeyParameters)super.getResponse()).getParameters());
	}

	@Override
	public void setResponse(CipherParameters response) {
		this.berBuffer.setInteger(((DSAPrivateKeyParameters)response).getX());
	}

	@Override
	public void clearKey() {
		super.clearKey();
		this.berBuffer.clear();
	}

	@Override
	public void setX(byte[] data, short offset, short length) throws CryptoException {
		this.berBuffer.loadBytes(data, offset, length);
	}

	@Override
	public short getX(byte[] data, short offset) {
		return this.berBuffer.copyTo(data, offset);
	}

	@Override
	public boolean isInitialized() {
		return super.isInitialized() && this.berBuffer.isInitialized();
	}
}
