#!/bin/bash
# Runs the tests inside a private network namespace that has only loopback, Maven offline: nothing leaves the machine.
# Run as root once the dependencies are resolved (mvn test online once, or .ci/run).
set -euo pipefail
cd "$(dirname "$0")/.."
exec unshare -n bash -c 'ip link set lo up && ip route add 255.255.255.255/32 dev lo && mvn -B -o test "$@"' bash "$@"
