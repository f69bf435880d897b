/*
 * A sink that is given ComponentInfoModel objects one at a time, then closed.
 */
package edu.belriza.sei.robot.tools;

import java.io.IOException;

public abstract class Writer {
	public abstract void write(ComponentInfoModel container) throws IOException;
	public abstract void close() throws IOException;
}
