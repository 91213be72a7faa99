package galrerel;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class ServerTest {

	@Test
	void timeoutIsHonoured() throws Exception {
		// accepts the connection (backlog) and never answers
		try (ServerSocket silent = new ServerSocket(0)) {
			long start = System.currentTimeMillis();
			assertThrows(IOException.class,
					() -> new Server("ontap", "localhost", "u", "p", "HTTP", silent.getLocalPort(), 1, null));
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}
}
