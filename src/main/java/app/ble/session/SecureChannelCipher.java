package app.ble.session;

import unnamed.AltKeyDeriver;
import unnamed.DefaultKeyDeriver;
import unnamed.DerivationInput;
import unnamed.Kdf;
import unnamed.KeyDeriver;
import unnamed.KeyMaterial;
import unnamed.Sha1Digest;

public class SecureChannelCipher extends CipherBase {
    public EcPeerKeyInfo peerKeyInfo;
    public byte mode;
    public KeyDeriver keyDerivation;
    public Sha1Digest macDigest;
    public boolean skipHashing = false;

    public SecureChannelCipher(byte mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                keyDerivation = new DefaultKeyDeriver();
                break;
            case 2:
                keyDerivation = new AltKeyDeriver();
                break;
            case 3:
                keyDerivation = new DefaultKeyDeriver();
                skipHashing = true;
                break;
            default:
                ProtocolException.fail((short) 3);
                break;
        }
        macDigest = new Sha1Digest();
    }

    @Override
    public void setPeerKey(PeerKey peerKey) throws ProtocolException {
        if (peerKey == null) {
            ProtocolException.fail((short) 2);
        }
        if (!(peerKey instanceof EcPeerKeyInfo)) {
            ProtocolException.fail((short) 1);
        }
        keyDerivation.setKey(((EcPeerKeyInfo) peerKey).getKey());
        peerKeyInfo = (EcPeerKeyInfo) peerKey;
    }

    @Override
    public short processData(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) throws ProtocolException {
        byte[] sharedkey = new byte[inLength];
        ByteArrays.copy(in, inOffset, sharedkey, (short) 0, inLength);
        DerivationInput input = new DerivationInput(((KeyMaterial) (peerKeyInfo.getKey())).getParams().getCurve().decodePoint(sharedkey), ((KeyMaterial) (peerKeyInfo.getKey())).getParams());
        byte[] keyMaterial = Kdf.derive(32, keyDerivation.derive(input));
        byte[] transform;
        if (skipHashing) {
            transform = keyMaterial;
        } else {
            transform = new byte[20];
            macDigest.update(keyMaterial, 0, keyMaterial.length);
            macDigest.doFinal(transform, 0);
        }
        ByteArrays.copy(transform, (short) 0, out, outOffset, (short) transform.length);
        return (short) transform.length;
    }

    @Override
    public byte getMode() {
        return mode;
    }
}
