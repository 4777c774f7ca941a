#!/bin/sh
# The command line client of the LIMS: bis.sh <command> [option [...]] [arguments]
# ("bis.sh -h" lists the commands). Needs the build: mvn -B -q package -DskipTests
# The classes are taken from target/classes, the libraries from target/classpath.txt (written by
# the build). The server URL is read from the option -s or from base-url in the defaults file
# that AbstractCommand reads from the current directory.
ROOT=$(cd "$(dirname "$0")" && pwd)
if [ ! -d "$ROOT/target/classes" ] || [ ! -f "$ROOT/target/classpath.txt" ]; then
    echo "Build first: (cd $ROOT && mvn -B -q package -DskipTests)" >&2
    exit 2
fi
exec java -cp "$ROOT/target/classes:$(cat "$ROOT/target/classpath.txt")" \
    ch.torrivo.cisd.lims.client.commands.CommandLineClient "$@"
