/*
 * Process streams that capture stdout and stderr into byte buffers the caller supplies and owns,
 * and give the process an empty stdin.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class DiffStreams implements ProcessStreams
{
	final ByteArrayOutputStream outStream;
	final ByteArrayOutputStream errStream;
	final DiffCommand diff;
	
	DiffStreams(DiffCommand diff, ByteArrayOutputStream outStream, ByteArrayOutputStream errStream)
	{
		this.diff = diff;
		this.outStream = outStream;
		this.errStream = errStream;
	}
	
	public OutputStream getStdout()
	{
		return outStream;
	}
	
	public OutputStream getStderr()
	{
		return errStream;
	}
	
	public InputStream getStdin()
	{
		// Each call returns a new, empty stream, so a reader hits end of input at once.
		return new ByteArrayInputStream(new byte[0]);
	}
}
