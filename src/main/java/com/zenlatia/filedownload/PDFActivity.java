package com.zenlatia.filedownload;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.zenlatia.Api;
import com.zenlatia.mtpa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;
import unnamed.DownloadProgressListener;
import unnamed.ProgressResponseBody;

/**
 * Shows the PDF at the "path" extra, first downloading it there (whole or in parts) when the file
 * is absent.
 */
public class PDFActivity extends AppCompatActivity {

	public PDFView pdfView;
	public String filePath;
	public ProgressBar progressBar;

	public static String getFilePath(PDFActivity activity) {
		return activity.filePath;
	}

	public static ProgressBar getProgressBar(PDFActivity activity) {
		return activity.progressBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);

		Intent intent    = getIntent();
		String paperTitle = intent.getStringExtra("paperTitle");

		findViewById(R.id.back_button).setOnClickListener(v -> {
			onBackPressed();
		});

		TextView tvTitle = findViewById(R.id.title);

		try {
			// The title extra is URL-encoded; a decode failure, including a null title, is caught
			// and leaves the title unset.
			tvTitle.setText(URLDecoder.decode(paperTitle, StandardCharsets.UTF_8.displayName()));
		} catch(Exception e) {
			e.printStackTrace();
		}

		progressBar = findViewById(R.id.progressBar);
		pdfView = findViewById(R.id.pdfView);
		filePath = intent.getStringExtra("path");
		String    token  = intent.getStringExtra("token");
		boolean isSplit = intent.getBooleanExtra("split", false);
		String    url    = Api.baseUrl + "/v3/kiosk/download/p" + "/" + token;

		// Without a path there is nowhere to save or read the file, so only a toast is shown.
		if(filePath != null) {
			File targetFile = new File(filePath);

			if(targetFile.exists()) {
				showPdf(targetFile);
			} else {
				try {
					if(isSplit){
						downloadSplitPdf(Api.baseUrl + "/v3/kiosk/download/split" + "/p/" + token);

					} else {
						downloadPdf(url);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, "File path null", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static void displayFile(PDFActivity activity, File file) {
		activity.showPdf(file);
	}

	/**
	 * Fetches a JSON object whose "urls" array lists the parts, then requests every part at once.
	 */
	public void downloadSplitPdf(String url){
		final OkHttpClient	client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Timber.d("Failure : Split urls failed", new Object[0]);
				e.printStackTrace();
			}

			public void onResponse(Call call, Response response) throws IOException {

				if (!response.isSuccessful()) {
					Timber.d("Fail : Split urls failed :" + response.message() + "\n" + response, new Object[0]);
				} else if(response.body() != null) {
					String responseBody = response.body().string();
					try {
						JSONObject jsonObject = new JSONObject(responseBody);
						JSONArray urls = jsonObject.getJSONArray("urls");
						Timber.d("PDF to download: %s", jsonObject);
						Map<Integer, byte[]> fileData = new ConcurrentHashMap<>();
						for (int i = 0; i < urls.length() ; i++) {
							String pdfUrl = urls.getString(i);
							int finalI = i;
							final OkHttpClient	client2 = new OkHttpClient();
							Request requestByte = new Request.Builder().url(pdfUrl).build();

							client2.newCall(requestByte).enqueue(new Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									e.printStackTrace();
								}
								@Override
								public void onResponse(Call call, Response response) throws IOException {

									if (!response.isSuccessful()) {
										Timber.d("Fail download pdf index: %s", finalI);
									}
									if(response.body() != null) {
										byte[] bytes = response.body().bytes();

										fileData.put(finalI, bytes);

										// Parts received over parts listed, e.g. 3 of 4 gives
										// 0.75, shown as 75 on the bar.
										float progress = (float) fileData.size()/(float) urls.length();
										Timber.d("progress of download: " + (progress * 100) + " % "
												+ "\n Number of files to dl : " + urls.length()
												+ "\n Number of files downloaded : " + fileData.size()
												, new Object[0]);
										runOnUiThread(
												() -> {
													// The animated setProgress overload exists only from
													// API 24 (N).
													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
														getProgressBar(PDFActivity.this).setProgress(Math.round(progress * 100), true);
													} else {
														getProgressBar(PDFActivity.this).setProgress(Math.round(progress * 100));
													}

												}
										);

										// Only the callback that delivers the last part joins
										// them; len sums the part sizes, e.g. 100 + 250 bytes
										// gives a 350-byte buffer.
										if (fileData.size() == urls.length()){
											int len = 0;
											for(int i =0; i <fileData.size(); i++){
												len += fileData.get(i).length;
											}
											Timber.d("Calculate byte array length: %s", len);

											ByteBuffer buffer = ByteBuffer.wrap(new byte[len]);
											for(int i =0; i < fileData.size(); i++){
												buffer.put(fileData.get(i));
											}
											byte [] completeData = buffer.array();

											// Saved at the intent's path, so a later open finds
											// the file and skips the download.
											FileOutputStream fos = new FileOutputStream(getFilePath(PDFActivity.this));
											fos.write(completeData);
											fos.close();
											String FILE_TO_ATTACH_ABSOLUTE_PATH = getFilePath(PDFActivity.this);
											File fileToAttach = new File(FILE_TO_ATTACH_ABSOLUTE_PATH);
											displayFile(PDFActivity.this, fileToAttach);
										}
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void downloadPdf(String url) {
		Timber.d("download pdf with url: %s", url);
		// The interceptor built below reports progress through this listener, rounded for the bar.
		final OkHttpClient httpClient = createHttpClient(progress -> progressBar.setProgress(Math.round(progress))).build();
		Request	request = new Request.Builder().url(url).build();

		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			public void onResponse(Call call, Response response) throws IOException {

				// An unsuccessful response writes nothing and shows nothing.
				if (!response.isSuccessful()) {
					throw new IOException("Failed to download file: " + response);
				}
				if(response.body() != null) {
					byte[] bytes = response.body().bytes();
					FileOutputStream fos = new FileOutputStream(getFilePath(PDFActivity.this));
					fos.write(bytes);
					fos.close();
					String FILE_TO_ATTACH_ABSOLUTE_PATH = getFilePath(PDFActivity.this);

					File fileToAttach = new File(FILE_TO_ATTACH_ABSOLUTE_PATH);
					displayFile(PDFActivity.this, fileToAttach);
				}
			}
		});
	}

	/**
	 * Posted to the UI thread because callers include OkHttp callbacks on background threads.
	 */
	public final void showPdf(File file) {
		runOnUiThread(
				() -> {
					progressBar.setVisibility(View.GONE);
					TextView tvDownload = findViewById(R.id.tvDownload);
					tvDownload.setVisibility(View.GONE);
					PDFView.Configurator configurator = pdfView.fromFile(file);
					configurator.password("PDF_PASSWORD_PLACEHOLDER");
					configurator.enableSwipe(true);
					configurator.enableDoubletap(true);
					configurator.load();
				}
		);
	}

	public final OkHttpClient.Builder createHttpClient(final DownloadProgressListener progressListener) {
		final OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// 20 s to connect; a write timeout of 0 means no limit; the 5 min read timeout gives large
		// files time to arrive.
		builder.connectTimeout(20, TimeUnit.SECONDS);
		builder.writeTimeout(0, TimeUnit.SECONDS);
		builder.readTimeout(5, TimeUnit.MINUTES);

		// Add the interceptor to OkHttpClient
		builder.addInterceptor(chain -> {
			final Request request = chain.request();
			final Response originalResponse = chain.proceed(request);
			// With no listener the response passes through unwrapped.
			if (progressListener == null) {
				return originalResponse;
			}

			// Wrap response body to add progress listening capability
			return originalResponse.newBuilder()
					.body(new ProgressResponseBody(originalResponse.body(), progressListener))
					.build();
		});

		return builder;
	}
}
