import java.util.List;

import model.ZephyrDocReader;
import model.validator.CoreValidator;
import model.validator.ValidatorMessage;

/**
 * Just a wrapper to the model objects.
 */
class DocChecker
{
    /**
     * Exits with status 1 when no path is given; only args[0] is read.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("Usage: DocChecker <zapidoc>\n");
            System.exit(1);
        }

        // load and parse the zapi output
        ZephyrDocReader reader = new ZephyrDocReader(args[0]);
        reader.parseInput();

        // run through the validator
        CoreValidator validator = new CoreValidator();
        // Validator messages come first and reader messages are appended after them, so the
        // printed type,line,message rows are not ordered by line.
        List<ValidatorMessage> msgs = validator.check(reader.getRoot());

        // next add the docreader errors
        msgs.addAll(reader.getMessages());

        // now print them out
        for (ValidatorMessage msg : msgs)
            System.out.printf("%s,%d,%s\n", msg.getTypeName(),
                              msg.getNode().getLineNumber(), msg.getMsg());
    }
}
