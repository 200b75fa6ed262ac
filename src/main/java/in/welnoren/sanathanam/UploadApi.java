package in.welnoren.sanathanam;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The upload endpoints: an article's image or audio (AFU), both at once (AFU), and a profile
 * picture (AMP). Each answers with an UploadResponse.
 */
public interface UploadApi
{
    @Multipart
    @POST("api/upload_file.php")
    Call<UploadResponse> uploadSingleFile(@Part MultipartBody.Part file, @Part("filename") RequestBody filename,
            @Part("article_id") RequestBody articleId, @Part("is_published") RequestBody isPublished,
            @Part("file_type") RequestBody fileType);

    @Multipart
    @POST("api/upload_files.php")
    Call<UploadResponse> uploadMultipleFiles(@Part MultipartBody.Part file1, @Part MultipartBody.Part file2,
            @Part("article_id") RequestBody articleId, @Part("is_published") RequestBody isPublished);

    @Multipart
    @POST("api/upload_image.php")
    Call<UploadResponse> uploadImage(@Part MultipartBody.Part file, @Part("user_id") RequestBody userId);
}
