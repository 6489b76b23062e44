package com.ixrora.util;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * A url-encoded form of the given fields, then one more field that carries a file as hex text
 * (ImageLoad.byte2hex). The file is read and turned into text a piece at a time while the request
 * is written, so it is never held in memory whole.
 */
public class HexFileFormEntity extends AbstractHttpEntity {
	private final byte[] head;
	private final File file;

	public HexFileFormEntity(RequestParams fields, String name, File file) {
		try {
			// fields of text only: the library's url-encoded form, written to memory
			HttpEntity form = fields.getEntity(null);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			form.writeTo(b);
			b.write(("&" + name + "=").getBytes("US-ASCII"));
			head = b.toByteArray();
			setContentType(form.getContentType());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		this.file = file;
	}

	public boolean isRepeatable() {
		return true;
	}

	public long getContentLength() {
		return head.length + 2 * file.length();
	}

	public InputStream getContent() {
		throw new UnsupportedOperationException("written with writeTo");
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(head);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(new String(ImageLoad.byte2hex(Arrays.copyOf(buf, n))).getBytes("US-ASCII"));
			}
		} finally {
			in.close();
		}
		out.flush();
	}

	public boolean isStreaming() {
		return false;
	}
}
