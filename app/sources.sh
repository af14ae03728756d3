#!/usr/bin/env bash
# Copies src/main/java into the build's source folder, less the files named in build-pending.txt (those that
# don't compile yet). Usage: sources.sh <project root> <destination>
set -euo pipefail
root=$1
dest=$2
rm -rf "$dest"
mkdir -p "$dest"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$dest.all"
touch "$root/build-pending.txt"
sed 's#^src/main/java/##' "$root/build-pending.txt" | grep -v '^\s*$' | sort > "$dest.pending" || true
comm -23 "$dest.all" "$dest.pending" | (cd "$root/src/main/java" && xargs -r cp --parents -t "$dest")
