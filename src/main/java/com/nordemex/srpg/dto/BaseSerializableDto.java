/*
 * Gives subclasses persistence in private app storage through Java serialization. newInstance
 * reads an object from the named file or, when that fails, creates an empty instance of the given
 * class, and in both cases records the file name. save and delete then use that name. The name
 * field is transient, so an object read back has no name until newInstance sets it, and objects
 * should come from newInstance before save or delete is called.
 */
package com.nordemex.srpg.dto;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseSerializableDto implements Serializable {
	private static final long serialVersionUID = 1L;

	// ファイル名
	transient String serializeFilename;
	// 保存回数
	public int serializeSaveCount = 0;

	/**
	 * ファイルへ保存
	 * @param context CONTEXT
	 * @return true:成功
	 */
	public boolean save(Context context) {
		// The count is raised before writing, so the stored value includes this save. It stays
		// raised even when the write fails.
		serializeSaveCount ++;

		boolean saveOK = false;
		FileOutputStream fos = null;
		ObjectOutputStream objectos = null;

		try {
			// MODE_PRIVATE replaces any earlier file of the same name.
			fos = context.openFileOutput(serializeFilename, Context.MODE_PRIVATE);
			objectos = new ObjectOutputStream(fos);
			objectos.writeObject(this);
			saveOK = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (objectos != null) {
					objectos.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				// クローズ失敗時は保存失敗扱い
				return false;
			}
		}

		return saveOK;
	}

	/**
	 * ファイルからインスタンス取得
	 * @param context CONTEXT
	 * @param classType Class
	 * @param filename ファイル名
	 * @return インスタンス
	 */
	public static BaseSerializableDto newInstance(
		Context context,
		Class classType,
		String filename)
	{
		BaseSerializableDto serializable = null;
		FileInputStream fis = null;
		ObjectInputStream objectis= null;

		try {
			fis = context.openFileInput(filename);
			objectis = new ObjectInputStream(fis);
			// Any failure here, including a missing file, a wrong class or unreadable data, leaves
			// serializable null and falls through to a new instance.
			serializable = (BaseSerializableDto) objectis.readObject();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch (Exception e) {
		}
		finally {
			try {
				if (objectis != null) {
					objectis.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (serializable == null) {
			try {
				// Needs an accessible no-argument constructor; otherwise null is returned to the
				// caller.
				serializable = (BaseSerializableDto) classType.newInstance();
			}
			catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
		}

		serializable.serializeFilename = filename;
		return serializable;
	}

	/**
	 * ファイル削除
	 * @param context CONTEXT
	 */
	public void delete(Context context) {
		context.deleteFile(serializeFilename);
	}

}
