package norterex;

import org.jetbrains.annotations.NotNull;

public class CheckoutTexts extends CheckOutTexts
{
	/**
	 * @return "Check Out"
	 */
	@NotNull
	public static String getName2()
	{
		return "Check Out"; //$NON-NLS-1$
	}

	/**
	 * @return "Check out a commit"
	 */
	@NotNull
	public static String getShortDescription()
	{
		return "Check out a commit"; //$NON-NLS-1$
	}

	/**
	 * @return "Select the commit to check out. This allows to switch (back) the working tree to any commit."
	 */
	@NotNull
	public static String getLongDescription()
	{
		return
				"Select the commit to check out. This allows to switch (back) the working tree to any commit."; //$NON-NLS-1$
	}
}
