package unnamed;

public class HttpResourceDescriptor extends BaseHandshake implements ResourceDescriptorHolder {

	public String descriptor;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescriptor() {
		return descriptor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDescriptor( String descriptor ) throws IllegalArgumentException {
		if( descriptor == null ) {
			throw new IllegalArgumentException( "http resource descriptor must not be null" );
		} else {
			this.descriptor = descriptor;
		}
	}

	/**
	 * Create an instance with default resource descriptor '*'.
	 */
	public HttpResourceDescriptor() {
		descriptor = "*"; //put the default resource descriptor
	}
}
