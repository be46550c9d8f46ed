#!/usr/bin/env bash
# Starts the stand-in for the bank's server (stubs/server) on BuildConfig.BASE_URL's port, in the
# foreground, with its data seeded from stubs/server/data/seed.json.
set -euo pipefail
cd "$(dirname "$0")/../.."
bash build/prepare.sh
mvn -B -ntp -q test-compile exec:java -Dexec.mainClass=bank.server.BankServer -Dexec.classpathScope=test
