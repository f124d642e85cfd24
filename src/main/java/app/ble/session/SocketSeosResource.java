package app.ble.session;

import android.net.Uri;

import com.assaabloy.mobilekeys.api.SeosResource;
import com.assaabloy.mobilekeys.api.SeosResourceException;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import java.util.Arrays;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SocketSeosResource implements SeosResource {
   public final NetworkParameters parameters;
   public final Uri uri;
   public final Socket socket;
   public final byte[] buffer;

   public SocketSeosResource(NetworkParameters parameters, Uri uri, int bufferSize) {
      try {
         this.parameters = parameters;
         this.uri = uri;
         Socket socket = new Socket();
         socket.setSoTimeout(this.parameters.packetTimeout());
         this.socket = socket;
         this.buffer = new byte[bufferSize];
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Default-argument constructor; bit 2 of the mask selects the default buffer size of 1 MiB.
   public SocketSeosResource(NetworkParameters parameters, Uri uri, int bufferSize, int defaultsMask, DefaultConstructorMarker marker) {
      this(parameters, uri, (defaultsMask & 4) != 0 ? 1048576 : bufferSize);
   }

   @Override
   public void open() {
      try {
         try {
            Socket socket = this.socket;
            StringBuilder builder = new StringBuilder();
            String host = this.uri.getHost();
            if (host != null) {
               // The address is the URI's host followed by its path.
               String address = builder.append(host).append(this.uri.getPath()).toString();
               int port = this.uri.getPort();
               socket.connect(new InetSocketAddress(address, port), this.parameters.connectionTimeout());
               return;
            } else {
               throw new NullPointerException();
            }
         } catch (Exception e) {
            if (e instanceof IOException || e instanceof SocketTimeoutException) {
               throw new SeosResourceException(StringDecoder.decodeString("", '\u0093', '\u0005'), e);
            } else {
               throw e;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public ApduCommand read() {
      try {
         Method method = Class.forName(CipherRegistry.decodeInterned("", '\u007f', '\u0003'))
               .getMethod(CipherRegistry.decodeInterned("", '\u0003', '\u0005'));
         int read;
         try {
            Object stream;
            try {
               stream = method.invoke(this.socket);
            } catch (InvocationTargetException e) {
               throw e.getCause();
            }
            read = ((InputStream) stream).read(this.buffer);
         } catch (Exception e) {
            if (e instanceof IOException || e instanceof SocketTimeoutException) {
               throw new SeosResourceException(StringDecoder.decodeStringWide("", '\u00ee', '\u0019', '\u0000'), e);
            } else {
               throw e;
            }
         }
         return read != -1 ? ApduCommand.parse(Arrays.copyOfRange(this.buffer, 0, read)) : null;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void write(ApduResult result) {
      try {
         Method method = Class.forName(CipherRegistry.decodeMultiInterned("", '\u00c1', 'w', '\u0002'))
               .getMethod(CipherRegistry.decodeMultiInterned("", '\u00a8', '\u00ce', '\u0000'));
         try {
            Object stream;
            try {
               stream = method.invoke(this.socket);
            } catch (InvocationTargetException e) {
               throw e.getCause();
            }
            OutputStream output = (OutputStream) stream;
            output.write(result.toBytes());
         } catch (IOException e) {
            throw new SeosResourceException(StringDecoder.decodeString("", 'u', '\u0003'), e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void close() {
      try {
         Method method = Class.forName(CipherRegistry.decodeInterned("", 'G', '\u0001'))
               .getMethod(CipherRegistry.decodeMultiInterned("", '\u00c9', '\u00e2', '\u0000'));
         try {
            try {
               method.invoke(this.socket);
            } catch (InvocationTargetException e) {
               throw e.getCause();
            }
         } catch (IOException e) {
            throw new SeosResourceException(StringDecoder.decodeString("", 'B', '\u0003'), e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
