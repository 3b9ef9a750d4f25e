package swdl.RSBuilder;

/**
 * @brief: A subsystem build that cannot start.
 */
public class RSBuilderException extends Exception
{
	private static final long serialVersionUID = 4790417245161707382L;

	/**
	 * RSBuilderManager rethrows this as a plain Exception with the same message.
	 */
	public RSBuilderException(String message)
	{
		super(message);
	}
}
