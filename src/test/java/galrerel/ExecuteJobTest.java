package galrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class ExecuteJobTest {

	private static Job run(int port, String password) {
		ConnectionInfo info = new ConnectionInfo("localhost", "HTTP", port, "admin", password, ConnectionType.FILER, null);
		Job job = new Job(info, "<netapp xmlns=\"http://www.netapp.com/filer/admin\" version=\"1.0\">"
				+ "<system-get-ontapi-version/></netapp>", null, null, null, "<system-get-ontapi-version/>");
		return new ExecuteJob(job, done -> { }).doInBackground();
	}

	@Test
	void executeJobGetsTheReplyOrUnauthorized() throws Exception {
		StandInServer standIn = StandInServer.start("--http", "0");
		try {
			int port = standIn.httpPorts().get(0);
			Job job = run(port, "secret");
			assertTrue(job.getSuccess() && job.getOutput().contains("<minor-version>21</minor-version>"), job.getOutput());
			assertEquals("Unauthorized", run(port, "wrong").getOutput());
		} finally {
			standIn.stop();
		}
	}
}
