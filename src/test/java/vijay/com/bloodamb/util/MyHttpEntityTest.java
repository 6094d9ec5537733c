package vijay.com.bloodamb.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.InputStreamEntity;
import org.junit.Test;

public class MyHttpEntityTest {

    @Test
    public void reportsTheShareOfBytesWritten() throws Exception {
        List<Float> progress = new ArrayList<>();
        MyHttpEntity entity = new MyHttpEntity(new InputStreamEntity(new ByteArrayInputStream(new byte[8192]), 8192), progress::add);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        entity.writeTo(out);

        assertEquals(8192, out.size());
        assertEquals(List.of(50f, 100f), progress);
    }
}
