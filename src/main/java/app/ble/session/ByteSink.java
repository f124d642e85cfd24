package app.ble.session;

/** Install entry of an applet: called with the install parameters (data, offset, length). */
public interface ByteSink {
   void write(byte[] data, Short offset, Byte length);
}
