// Stand-in for the Mobihelp support SDK's article loader: the support desk has no host here, so the
// articles are the pages it serves from stubs/com/ralrolor/mobihelp/articles.json (by id: a title
// and an HTML description). An unknown id gives an empty cursor.
package com.ralrolor.mobihelp.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.Loader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

public class ArticleLoader extends Loader<Cursor> {
	public static final String ARTICLES_FILE = "stubs/com/ralrolor/mobihelp/articles.json";
	private final String mArticleId;

	public ArticleLoader(Context context, String articleId) {
		super(context);
		mArticleId = articleId;
	}

	@Override
	protected void onStartLoading() {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "description"});
		try {
			JSONObject articles = new JSONObject(new String(Files.readAllBytes(new File(ARTICLES_FILE).toPath()), StandardCharsets.UTF_8));
			JSONObject article = mArticleId == null ? null : articles.optJSONObject(mArticleId);
			if (article != null) {
				cursor.addRow(new Object[] {mArticleId, article.getString("title"), article.getString("description")});
			}
		} catch (Exception e) {
			// the desk cannot be read: no article
		}
		deliverResult(cursor);
	}
}
