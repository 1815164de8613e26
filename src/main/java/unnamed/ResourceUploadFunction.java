/*
 * Maps a File from an upstream step to the result of uploading it through the client's file
 * service. The upload name is the ralrerix id plus an extension picked by kind; with id 42, kind 0
 * uploads as 42.atlas and kind 1 as 42.json.
 */
package unnamed;

import java.io.File;

import app.core.ApiClient;
import app.core.FileService;
import app.game.core.FileServiceImpl;
import app.game.core.model.RalrerixV2;
import io.reactivex.functions.Function;

/**
 * Uploads the given file under the ralrerix id. Kind 0 appends ".atlas" and kind 1 appends ".json".
 */
public final class ResourceUploadFunction<T, R> implements Function<T, R> {
   public final int kind;
   public final Object client;
   public final Object ralrerix;

   public ResourceUploadFunction(int kind, Object client, Object ralrerix) {
      this.kind = kind;
      this.client = client;
      this.ralrerix = ralrerix;
   }

   @Override
   public final Object apply(Object value) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            File file = (File)value;
            // The file service is fetched from the client on every call and cast to
            // FileServiceImpl, so another FileService implementation fails with
            // ClassCastException.
            FileService fileService = ApiClient.fileServiceOf((ApiClient)this.client);
            // The id comes from the ralrerix captured at construction, not from the file, so every
            // file passed through one instance gets the same name.
            String name = ((RalrerixV2)this.ralrerix).id + ".json";
            return ((FileServiceImpl)fileService).upload(name, file);
         }
      } else {
         File file = (File)value;
         FileService fileService = ApiClient.fileServiceOf((ApiClient)this.client);
         String name = ((RalrerixV2)this.ralrerix).id + ".atlas";
         return ((FileServiceImpl)fileService).upload(name, file);
      }
   }
}
