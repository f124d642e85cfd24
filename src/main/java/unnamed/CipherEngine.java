package unnamed;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Cipher that is initialised with key parameters and writes its output into buffers.
 */
public interface CipherEngine
{

    int doFinal(byte[] ibuf, int ooff) throws IllegalStateException, DataLengthException;

    int getOutputSize(int len);

    /**
     * The flag selects the direction. init comes before processBytes and doFinal.
     */
    void init(boolean isWrap, CipherParameters parameters) throws IllegalArgumentException;

    int processBytes(byte[] ibuf, int len, int ooff, byte[] obuf, int ou) throws InvalidCipherTextException;

    int getUpdateOutputSize(int len);
}
